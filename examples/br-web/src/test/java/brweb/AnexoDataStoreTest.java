package brweb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ralnoTix.dao.CriterioOrdenacao;
import br.com.ralnoTix.util.datastore.TDataStore;
import br.jus.tjse.binarios.api.DataStoreRemoteProxy;
import br.jus.tjse.binarios.api.exceptions.DataStoreServiceException;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.datastore.DataStoreServer;

class AnexoDataStoreTest {

	static DataStoreServer servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		servidor = new DataStoreServer(0);
		servidor.start();
		TDataStore.dsProxy = new DataStoreRemoteProxy("br-web", "127.0.0.1", servidor.getPort());
	}

	@AfterAll
	static void parar() {
		servidor.stop();
	}

	@Test
	void anexoVaiAoDataStoreEVoltaEAEscritaEAuditada() throws Exception {
		ProcessoDAO dao = new ProcessoDAO();
		byte[] conteudo = "Petição inicial".getBytes(StandardCharsets.UTF_8);
		Processo p = new Processo("0100/2026", "Com anexo");
		p.setAnexo(new TDataStore(conteudo));
		Processo salvo = dao.saveAtomico(p);

		Processo lido = dao.findById(salvo.getId());
		String uuid = lido.getAnexo().getUuid();
		assertEquals(UUID.nameUUIDFromBytes(conteudo).toString(), uuid);
		assertArrayEquals(conteudo, lido.getAnexo().getArquivo());

		List<Auditoria> auditoria = new ProcessoDAO.AuditoriaDAO().findAll(CriterioOrdenacao.desc("id"));
		assertEquals("INSERT", auditoria.get(0).getOperacao());
		assertTrue(auditoria.get(0).getComando().contains("'0100/2026', 'Com anexo', " + uuid), auditoria.get(0).getComando());
	}

	@Test
	void arquivoGrandeUsaOStreamEUuidDesconhecidoFalha() throws Exception {
		byte[] grande = new byte[10 * 1024 * 1024 + 1];
		new Random(1).nextBytes(grande);
		String uuid = TDataStore.dsProxy.save(grande);
		assertArrayEquals(grande, new TDataStore(uuid).getArquivo());

		DataStoreServiceException e = assertThrows(DataStoreServiceException.class,
				() -> new TDataStore(UUID.randomUUID().toString()).getArquivo());
		assertEquals("Binary not found.", e.getMessage());
	}
}
