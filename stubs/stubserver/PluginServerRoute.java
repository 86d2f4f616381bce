package stubserver;

import com.talmetec.sdk.client.ClientAes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the plug-in update server (plugin-server.example). POST /api/getAppVersion takes the
 * device's JSON and answers the plug-in the server now holds (stubs/data/plugin-server.json),
 * encrypted the way ClientAes decodes it; the client decides whether that is newer than its own.
 * GET of a jar under /plugin/ sends the stand-in plug-in jar (src/main/assets/run_plugin.jar).
 */
public class PluginServerRoute implements StubServer.Route {
    static final File JAR = new File("src/main/assets/run_plugin.jar");

    @Override
    public StubServer.Reply answer(StubServer.Hit hit) throws IOException {
        if (hit.path().equals("/api/getAppVersion") && hit.bodyText().contains("\"sdk_version\"")) {
            byte[] plugin = Files.readAllBytes(new File(StubServer.DATA, "plugin-server.json").toPath());
            return StubServer.Reply.text(200, "text/plain", encrypt(plugin));
        }
        if (hit.path().startsWith("/plugin/") && hit.path().endsWith(".jar")) {
            return new StubServer.Reply(200, "application/java-archive", Files.readAllBytes(JAR.toPath()));
        }
        return StubServer.Reply.text(400, "text/plain", "no such request: " + hit);
    }

    public static String encrypt(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance(ClientAes.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(ClientAes.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
