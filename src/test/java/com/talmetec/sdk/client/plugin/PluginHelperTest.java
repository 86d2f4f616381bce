package com.talmetec.sdk.client.plugin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PluginHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A class loader laid out as Android's dex class loaders are, its native library folders in an array. */
    static class DexLoader extends ClassLoader {
        final Object pathList = new Object() {
            final File[] nativeLibraryDirectories = {new File("/data/app/host/lib/armeabi-v7a")};
        };
    }

    @Test
    public void theAbiIsReadFromANativeLibraryFolderArray() {
        // The ABI is the last segment of the library folder path.
        assertEquals("armeabi-v7a", PluginHelper.getReleaseCPUAbi(RuntimeEnvironment.getApplication(), new DexLoader()));
    }

    @Test
    public void onlyTheLibraryOfTheAskedAbiIsReleasedFromAnApk() throws Exception {
        File apk = folder.newFile("tools.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Each entry's content is its own ABI name.
            for (String abi : new String[]{"armeabi", "armeabi-v7a"}) {
                zip.putNextEntry(new ZipEntry("lib/" + abi + "/libsdk_core.so"));
                zip.write(abi.getBytes("UTF-8"));
            }
        }
        File out = folder.newFolder("out");

        // armeabi is a prefix of armeabi-v7a, yet only lib/armeabi is released, so the match is on
        // the whole folder name.
        assertEquals(new File(out, "lib/armeabi"), PluginHelper.releaseSoFromApk(apk.getPath(), out.getPath(), "armeabi"));
        assertFalse(new File(out, "lib/armeabi-v7a").exists());
    }

    @Test
    public void deletingWithoutTheRootRemovesNestedFoldersToo() throws Exception {
        // Both helpers run against the same nested tree. With false the root stays but must end up
        // empty.
        for (int helper = 0; helper < 2; helper++) {
            File root = folder.newFolder();
            File nested = new File(root, "a/b/c");
            nested.mkdirs();
            new File(nested, "lib.so").createNewFile();
            if (helper == 0) {
                PluginHelper.deleteDirWithFile(root, false);
            } else {
                PluginHelper.deleteFiles(root, false);
            }
            assertArrayEquals(new String[0], root.list());
        }
    }
}
