/*
 * The one bean behind the start pages: it hands PbApplicationContext to the pages, which show
 * what it answers, and runs the pages' actions, turning each outcome into a Faces message.
 */
package ru.welvatec.web;

import jakarta.enterprise.context.RequestScoped;
import jakarta.faces.application.FacesMessage;
import jakarta.faces.context.FacesContext;
import jakarta.inject.Inject;
import jakarta.inject.Named;
import jakarta.servlet.http.Part;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Executors;

import ru.welvatec.system.GlobalAnnouncement;
import ru.welvatec.system.PbApplicationContext;
import ru.welvatec.system.annotation.runas.PbRunAsSystem;
import ru.welvatec.system.annotation.runas.PbRunAsWebSite;
import ru.welvatec.system.internal.DWebAuthenticator;

/**
 * Request-scoped under the EL name platform, so the form fields below live for one request and
 * start fresh on the next.
 */
@Named("platform")
@RequestScoped
public class PlatformBean
{
	@Inject
	private PbApplicationContext context;
	@Inject
	private DWebAuthenticator dWebAuthenticator;

	private String userName;
	private String password;
	/**
	 * Serves as both the block-login reason and the announcement text. It starts empty rather than
	 * null.
	 */
	private String text = "";
	/**
	 * ISO dates such as 2026-03-01, parsed by getAppsCount.
	 */
	private String from;
	private String to;
	private Part licenseFile;

	public PbApplicationContext getContext()
	{
		return context;
	}

	public String login()
	{
		// On success the outcome redirects to index. Null keeps the login page, so the failure
		// message added by perform is shown.
		return perform("Вход", () -> context.login(userName, password)) ? "index?faces-redirect=true" : null;
	}

	public String logout()
	{
		context.logout();
		// Always redirects, so the next page is requested only after context.logout has returned.
		return "login?faces-redirect=true";
	}

	public void autoLogin()
	{
		perform("Автоматический вход", context::tryAutoLogin);
	}

	/**
	 * The dWeb entry: a token login, an error or a redirect; the page renders only when the host
	 * is let through or token authentication is off.
	 */
	public void dWebEntry()
	{
		if (context.isDWebConfiguredForAuthentication())
			dWebAuthenticator.authenticate();
		// The authenticator may already have answered with a redirect or an error.
		// responseComplete then stops Faces from rendering the page into a committed response.
		if (FacesContext.getCurrentInstance().getExternalContext().isResponseCommitted())
			FacesContext.getCurrentInstance().responseComplete();
	}

	public void destroySession(String id)
	{
		perform("Сеанс завершен", () -> context.destroySession(id));
	}

	public void destroyAllSessions()
	{
		perform("Все сеансы завершены", context::destroyAllSessions);
	}

	public void clearCache()
	{
		perform("Кэш очищен", context::clearCache);
	}

	public void checkLicense()
	{
		perform("Проверка лицензии", context::checkLicense);
	}

	public void uploadLicense()
	{
		// perform catches only RuntimeException, so the IOException from reading the upload is
		// wrapped to surface as the action's message.
		perform("Лицензия", () -> {
			try (InputStream in = licenseFile.getInputStream())
			{
				context.updateLicense(in.readAllBytes());
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
		});
	}

	public void blockLogin()
	{
		perform("Вход заблокирован", () -> context.blockApplicationLogin(text));
	}

	public void unblockLogin()
	{
		perform("Вход разблокирован", context::unblockApplicationLogin);
	}

	public void addAnnouncement()
	{
		perform("Объявление добавлено", () -> context.addGlobalAnnouncement(new GlobalAnnouncement(text)));
	}

	public void removeAnnouncement(GlobalAnnouncement announcement)
	{
		perform("Объявление снято", () -> context.removeGlobalAnnouncement(announcement));
	}

	public long getAppsCount()
	{
		// Either bound null or empty gives 0 without calling countApps. A malformed date makes
		// LocalDate.parse throw.
		return from == null || to == null || from.isEmpty() || to.isEmpty() ? 0 : context.countApps(LocalDate.parse(from), LocalDate.parse(to));
	}

	public List<String[]> getLdapUsers()
	{
		// Each user becomes {code, null, null}. The first setter fills slot 1 and the second fills
		// slot 2.
		return context.obtainAllLdapUsers(code -> new String[]{code, null, null}, (user, name) -> user[1] = name, (user, name) -> user[2] = name);
	}

	@PbRunAsSystem
	public void runAsSystem()
	{
		// whoAmI runs inside the annotated method, so it reports whatever identity is in effect
		// for that call.
		message("От имени системы: " + whoAmI());
	}

	@PbRunAsWebSite
	public void runAsWebSite()
	{
		message("От имени веб-сайта: " + whoAmI());
	}

	public void runInSystemThread() throws InterruptedException
	{
		// A one-slot array lets the lambda hand its result back, since a lambda cannot assign a
		// local variable.
		String[] result = new String[1];
		Thread thread = context.systemUserThreadFactory(Executors.defaultThreadFactory()).newThread(() -> result[0] = whoAmI());
		thread.start();
		// join waits for the thread and makes its write to result[0] visible here before the
		// message is built.
		thread.join();
		message("Поток системы: " + result[0]);
	}

	private String whoAmI()
	{
		return "текущий " + context.obtainCurrentUserCode() + " (id " + context.obtainCurrentUserId() + ", система " + context.isCurrentUserSystem()
				+ "), реальный " + context.obtainRealUserCode();
	}

	/**
	 * Returns whether the action ran without a RuntimeException. Either way it adds a message, the
	 * exception's message on failure.
	 */
	private boolean perform(String what, Runnable action)
	{
		try
		{
			action.run();
			message(what + ": выполнено");
			return true;
		}
		catch (RuntimeException e)
		{
			message(what + ": " + e.getMessage());
			return false;
		}
	}

	private void message(String text)
	{
		// A null client id makes this a global message, not tied to any component.
		FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(text));
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getTo()
	{
		return to;
	}

	public void setTo(String to)
	{
		this.to = to;
	}

	public Part getLicenseFile()
	{
		return licenseFile;
	}

	public void setLicenseFile(Part licenseFile)
	{
		this.licenseFile = licenseFile;
	}
}
