/*
 * Runs Processo attachments against a DataStoreServer started on a free local port, pointing
 * TDataStore's static proxy at it for the whole class. Tests cover saving a process with its
 * attachment and reading it back, the audit row written for the insert, and keeping the uuid on
 * later saves. Others cover a file just over 10 MiB, an unknown uuid, and many reads running in
 * parallel.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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
		// dsProxy is static, so every TDataStore in this class, including those inside ProcessoDAO
		// saves, talks to this server.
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
		// The stored uuid must be the name-based UUID of the content bytes, so the same content
		// always maps to the same uuid.
		assertEquals(UUID.nameUUIDFromBytes(conteudo).toString(), uuid);
		assertArrayEquals(conteudo, lido.getAnexo().getArquivo());

		List<Auditoria> auditoria = new ProcessoDAO.AuditoriaDAO().findAll(CriterioOrdenacao.desc("id"));
		assertEquals("INSERT", auditoria.get(0).getOperacao());
		// The INSERT text must list numero, descricao and the uuid in that order. The command
		// itself is the failure message, so a mismatch shows it.
		assertTrue(auditoria.get(0).getComando().contains("'0100/2026', 'Com anexo', " + uuid), auditoria.get(0).getComando());
		salvo.setDescricao("Anexo já gravado");
		// Saving again with the attachment already stored keeps the same uuid. A process saved
		// without an attachment comes back with null.
		assertEquals(uuid, dao.saveAtomico(salvo).getAnexo().getUuid());
		assertEquals(null, dao.saveAtomico(new Processo("0101/2026", "Sem anexo")).getAnexo());
	}

	@Test
	void arquivoGrandeUsaOStreamEUuidDesconhecidoFalha() throws Exception {
		// 10*1024*1024+1 = 10,485,761 bytes, one byte over 10 MiB. The fixed seed makes the
		// content the same on every run.
		byte[] grande = new byte[10 * 1024 * 1024 + 1];
		new Random(1).nextBytes(grande);
		String uuid = TDataStore.dsProxy.save(grande);
		assertArrayEquals(grande, new TDataStore(uuid).getArquivo());

		DataStoreServiceException e = assertThrows(DataStoreServiceException.class,
				() -> new TDataStore(UUID.randomUUID().toString()).getArquivo());
		assertEquals("Binary not found.", e.getMessage());
	}

	@Test
	void anexosLidosEmParaleloNaoSeMisturam() throws Exception {
		byte[] a = new byte[50000];
		byte[] b = new byte[50000];
		new Random(2).nextBytes(a);
		new Random(3).nextBytes(b);
		String uuidA = TDataStore.dsProxy.save(a);
		String uuidB = TDataStore.dsProxy.save(b);
		ExecutorService threads = Executors.newFixedThreadPool(8);
		List<Future<Boolean>> lidos = new ArrayList<>();
		// 40 tasks on 8 threads alternate between the two stored files, and each checks its bytes
		// against the matching source. A reply crossing between concurrent reads would fail an
		// assertion.
		for (int i = 0; i < 40; i++) {
			boolean par = i % 2 == 0;
			// par is a fresh local on each loop pass, so the lambda can capture it as effectively
			// final.
			lidos.add(threads.submit(() -> Arrays.equals(par ? a : b, new TDataStore(par ? uuidA : uuidB).getArquivo())));
		}
		for (Future<Boolean> lido : lidos) {
			assertTrue(lido.get());
		}
		threads.shutdown();
	}
}
