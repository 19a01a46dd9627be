/*
 * JSF controller for the process register. The current page is cached in processos and set to null
 * by every action that changes paging, the filter or the data, so getProcessos reloads it lazily
 * on the next render. pesquisar replaces the page with a search result. salvar reads the uploaded
 * Part into a TDataStore before saving, and baixar writes an attachment as the whole response.
 * Errors in most actions go to ExcecoesUtil.tratarExcecao instead of propagating.
 */
package brweb;

import br.com.ralnoTix.dao.CriterioOrdenacao;
import br.com.ralnoTix.dao.PageList;
import br.com.ralnoTix.mbean.AbstractUsuarioLogadoBean;
import br.com.ralnoTix.mbean.SimpleControllerBean;
import br.com.ralnoTix.util.datastore.TDataStore;
import br.com.ralnoTix.util.excecao.ExcecoesUtil;

import java.io.Serializable;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.servlet.http.Part;

import org.apache.commons.io.IOUtils;
import org.hibernate.criterion.MatchMode;
import org.primefaces.model.menu.MenuModel;

/**
 * Cadastro de processos: lista paginada, pesquisa, inclusão, edição, exclusão, anexo e auditoria.
 */
public class ProcessoBean extends SimpleControllerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Page size; inicio moves forward and back in steps of this.
	 */
	public static final int TAMANHO_PAGINA = 5;

	private final ProcessoDAO dao = new ProcessoDAO();
	private AbstractUsuarioLogadoBean usuarioLogado;
	private MenuModel menu;
	private Processo processo = new Processo();
	/**
	 * The upload is transient, so it is not serialized with the bean. salvar clears it in finally.
	 */
	private transient Part arquivo;
	private String filtro;
	private int inicio;
	private List<Processo> processos;

	@Override
	public AbstractUsuarioLogadoBean getUsuarioLogado() {
		return usuarioLogado;
	}

	public void setUsuarioLogado(AbstractUsuarioLogadoBean usuarioLogado) {
		this.usuarioLogado = usuarioLogado;
	}

	public MenuModel getMenu() {
		if (menu == null) {
			menu = obterMenu();
		}
		return menu;
	}

	/**
	 * If loading fails, processos stays null and null is returned, and the next call tries again.
	 */
	public List<Processo> getProcessos() {
		if (processos == null) {
			try {
				processos = dao.findAll(inicio, TAMANHO_PAGINA, true, CriterioOrdenacao.asc("numero"));
			} catch (Exception e) {
				ExcecoesUtil.tratarExcecao(e);
			}
		}
		return processos;
	}

	public long getTotal() {
		// getProcessos runs first so the page is loaded. A PageList gives the full row count
		// across pages, while a plain search result gives only its own size.
		return getProcessos() instanceof PageList ? ((PageList<Processo>) processos).getTotal() : processos.size();
	}

	public void pesquisar() {
		inicio = 0;
		processos = null;
		if (filtro != null && !filtro.isEmpty()) {
			try {
				// A filter starting with a digit searches numero by prefix: "0100" becomes
				// "0100%". Any other filter matches descricao anywhere, using a probe with a null
				// numero. An empty or null filter leaves processos null, so the full paged list
				// reloads.
				if (Character.isDigit(filtro.charAt(0))) {
					processos = dao.findByNamedQuery("Processo.porNumero", new Object[] { filtro + "%" });
				} else {
					processos = dao.findByExample(new Processo(null, filtro), 0, MatchMode.ANYWHERE);
				}
			} catch (Exception e) {
				ExcecoesUtil.tratarExcecao(e);
			}
		}
	}

	public void proxima() {
		inicio += TAMANHO_PAGINA;
		processos = null;
	}

	public void anterior() {
		// The page start is clamped at 0: from 0 it stays 0 instead of going to -5.
		inicio = Math.max(0, inicio - TAMANHO_PAGINA);
		processos = null;
	}

	public void novo() {
		processo = new Processo();
	}

	public void editar(Processo p) {
		processo = p;
	}

	public void salvar() {
		try {
			// A new upload replaces the attachment; with no upload, an edited process keeps its
			// current one. If there is no attachment either way, a warning is shown and nothing is
			// saved.
			if (arquivo != null && arquivo.getSize() > 0) {
				processo.setAnexo(new TDataStore(IOUtils.toByteArray(arquivo.getInputStream())));
				processo.setNomeAnexo(arquivo.getSubmittedFileName());
			}
			if (processo.getAnexo() == null) {
				addMsg(FacesMessage.SEVERITY_WARN, "msg.anexoObrigatorio");
				return;
			}
			dao.saveAtomico(processo);
			addMsg(FacesMessage.SEVERITY_INFO, "msg.salvo", new Object[] { processo.getNumero() });
			// After a save the form starts empty and the list reloads. Because of finally, the
			// upload is dropped even when the save fails, so it is never reused by the next save.
			processo = new Processo();
			processos = null;
		} catch (Exception e) {
			ExcecoesUtil.tratarExcecao(e);
		} finally {
			arquivo = null;
		}
	}

	public void excluir(Processo p) {
		try {
			dao.deleteAtomico(p);
			addMsg(FacesMessage.SEVERITY_INFO, "msg.excluido", new Object[] { p.getNumero() });
			processos = null;
		} catch (Exception e) {
			ExcecoesUtil.tratarExcecao(e);
		}
	}

	/** Envia o anexo; uma falha do DataStore segue para o ExceptionHandler. */
	public void baixar(Processo p) throws Exception {
		// The bytes are fetched before the response is reset, so a DataStore failure propagates
		// before the response is touched. responseComplete stops JSF from rendering a page after
		// the bytes are written.
		byte[] bytes = p.getAnexo().getArquivo();
		ExternalContext ec = getExternalContext();
		ec.responseReset();
		ec.setResponseContentType("application/octet-stream");
		ec.setResponseHeader("Content-Disposition", "attachment; filename=\"" + p.getNomeAnexo() + "\"");
		ec.getResponseOutputStream().write(bytes);
		getFacesContext().responseComplete();
	}

	public boolean isPodeExcluir() throws Exception {
		return verificarPermissaoEspecial("EXCLUIR");
	}

	public List<Auditoria> getAuditoria() throws Exception {
		// The 10 newest audit rows, by descending id. They are read again on every call, not
		// cached.
		return new ProcessoDAO.AuditoriaDAO().findAll(0, 10, false, CriterioOrdenacao.desc("id"));
	}

	public Processo getProcesso() {
		return processo;
	}

	public Part getArquivo() {
		return arquivo;
	}

	public void setArquivo(Part arquivo) {
		this.arquivo = arquivo;
	}

	public String getFiltro() {
		return filtro;
	}

	public void setFiltro(String filtro) {
		this.filtro = filtro;
	}
}
