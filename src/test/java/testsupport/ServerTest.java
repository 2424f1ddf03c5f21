package testsupport;

import gameserver.GameServer;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;

import org.junit.AfterClass;
import org.junit.Before;

/**
 * Base of the tests that talk to the server replacement: started before each test (a no-op while
 * it runs, so its state lasts for the class), stopped after the class. The settings name one
 * port, so test JVMs running at the same time take turns through a lock file, held until the JVM
 * ends.
 */
public abstract class ServerTest {

    private static FileLock portLock;

    @Before
    public void startServer() throws Exception {
        if (portLock == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), "gameserver-" + GameServer.DEFAULT_PORT + ".lock");
            portLock = FileChannel.open(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        }
        GameServer.start(GameServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }
}
