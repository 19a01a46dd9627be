/*
 * Builds the platform's exceptions, so each failure carries the same message wherever it is
 * raised.
 */
package ru.welvatec.system.internal;

import ru.welvatec.system.PbSystemException;

/**
 * Each method returns its exception instead of throwing it, so callers write throw
 * ExceptionFactory.x() or pass a method reference to Optional.orElseThrow.
 */
public final class ExceptionFactory
{
	/**
	 * Only static factories; no instances.
	 */
	private ExceptionFactory() {}

	public static PbSystemException loginBlocked(String reason)
	{
		// The fixed text is followed by the caller's reason, as given to the login block.
		return new PbSystemException("Вход в приложение заблокирован: " + reason);
	}

	public static PbSystemException emptyCredentials()
	{
		return new PbSystemException("Не указаны имя пользователя или пароль");
	}

	public static PbSystemException loginFailed()
	{
		return new PbSystemException("Неверное имя пользователя или пароль");
	}

	public static PbSystemException noRequest()
	{
		return new PbSystemException("Операция возможна только при обработке HTTP-запроса");
	}

	public static PbSystemException unknownDecision()
	{
		return new PbSystemException("Неизвестное решение о доступе");
	}

	public static PbSystemException responseFailure()
	{
		return new PbSystemException("Ошибка отправки ответа");
	}

	public static PbSystemException unsupportedAppServer()
	{
		return new PbSystemException("Сервер приложений не поддерживается");
	}

	/**
	 * Keeps the reflective failure as the cause, so its stack trace survives the wrapping.
	 */
	public static PbSystemException reflectionFailure(Exception e)
	{
		return new PbSystemException("Ошибка создания записи справочника", e);
	}

	public static PbSystemException recordNotFound(String dictionary, Object key)
	{
		// The key is an Object so record codes and numeric ids both fit;
		// recordNotFound("SYSTEM_OPTIONS", "MFO") puts both names into the message.
		return new PbSystemException("В справочнике " + dictionary + " нет записи " + key);
	}

	public static PbSystemException settingsFailure(Exception e)
	{
		return new PbSystemException("Ошибка чтения настроек", e);
	}

	public static PbSystemException ldapFailure(Exception e)
	{
		// Keeps the NamingException as cause; LdapService wraps every directory error except a
		// refused user bind in it.
		return new PbSystemException("Ошибка обращения к LDAP", e);
	}

	public static PbSystemException noLicense()
	{
		// LicenseService.checkLicense raises this both when no licence is held and when it has
		// expired.
		return new PbSystemException("Лицензия отсутствует");
	}

	public static PbSystemException licenseRefused()
	{
		// Raised by LicenseService.updateLicense for every file it is given.
		return new PbSystemException("Файл лицензии не принят: ключ проверки лицензии отсутствует");
	}
}
