package testsupport;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;

/**
 * Base of the tests that talk to the server replacement: started before each test (a no-op while
 * it runs, so its state lasts for the class), stopped after the class.
 */
public abstract class ServerTest {

    @Before
    public void startServer() throws Exception {
        GameServer.start(GameServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }
}
