package com.calnelor.phoenix.pim;

import com.calnelor.phoenix.pim.repository.RepositoryTestRows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The whole program, started once for all tests against the services .ci/run starts; Janus on (the
 * message-centre stand-in at xforce.janus.port). Each test's rows are deleted after it.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = PimApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "xforce.janus.enable=true")
public abstract class PimTestBase {

    static {
        // the xxl-job executor on a free port, so a running program doesn't answer the tests' /run calls
        if (System.getProperty("xxl.job.executor.port") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("xxl.job.executor.port", String.valueOf(socket.getLocalPort()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Autowired
    protected DataSource dataSource;

    protected RepositoryTestRows rows;

    @Before
    public void createTestRows() {
        rows = new RepositoryTestRows(dataSource);
    }

    @After
    public void cleanUpTestRows() {
        rows.cleanUp();
    }
}
