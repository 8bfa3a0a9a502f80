/*
 * Robolectric tests for BitmapUtils, which copies image sources into the images folder under an
 * app's path and registers each copy with DataRegister under a generated cache name. Listener
 * variants report the stored file's path. Sources covered are assets, resource uris, files,
 * downloads from a local BlockServerStub server and data: uris.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import static ir.lorlelia.appche.themes.bluxtheme.TestSupport.*;
import static org.junit.Assert.*;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.stubs.BlockServerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    String path;
    DataRegister register;
    List<String> ready = new ArrayList<>();
    CacheReadyListener listener = ready::add;

    @Before
    public void setUp() throws Exception {
        path = recordApp(appObject("a", "a.b", 1, "1"));
        register = new DataRegister(app(), path);
    }

    /**
     * Fails with the uri as message if the register holds no name for it. Names are ten capital
     * letters or digits plus .0, and the file is looked for under path + "images/".
     */
    File stored(String uri) {
        String name = register.giveCacheToMe(uri);
        assertNotNull(uri, name);
        assertTrue(name.matches("[A-Z0-9]{10}\\.0"));
        return new File(path + "images/" + name);
    }

    @Test
    public void localSourcesAreCopiedAndRegistered() throws Exception {
        // This asset produces no callback and leaves no images folder behind.
        BitmapUtils.storeItInImagesBitmapSplash(app(), register, "file:///android_asset/images/menu1.jpg", path, listener);
        assertTrue(ready.isEmpty());
        assertFalse(new File(path + "images").exists());

        String asset = "file:///android_asset/load.gif";
        BitmapUtils.storeItInImagesBitmapSplash(app(), register, asset, path, listener);
        // The callback carries the same path that stored derives from the register.
        assertEquals(List.of(stored(asset).getPath()), ready);
        assertEquals(0x47, Files.readAllBytes(stored(asset).toPath())[0]);

        String resource = "android.resource://" + app().getPackageName() + "/" + R.drawable.tik;
        // storeItInImages takes no listener, so only registration and the copied bytes are
        // checked, for a resource by numeric id and for a plain file.
        BitmapUtils.storeItInImages(app(), register, resource, path);
        assertTrue(stored(resource).length() > 0);

        File picked = new File(path + "picked.bin");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        String file = "file://" + picked.getPath();
        BitmapUtils.storeItInImages(app(), register, file, path);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored(file).toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resourceUrisWithoutABitmapIdAreNotRegistered() {
        // One uri names the drawable by type and name instead of a numeric id, the other uses a
        // platform drawable id; neither may get a cache name.
        String named = "android.resource://" + app().getPackageName() + "/drawable/tik";
        String selector = "android.resource://" + app().getPackageName() + "/" + android.R.drawable.btn_default;
        BitmapUtils.storeItInImagesBitmapSplash(app(), register, named, path, listener);
        BitmapUtils.storeItInImagesBitmapSplash(app(), register, selector, path, listener);

        assertNull(register.giveCacheToMe(named));
        assertNull(register.giveCacheToMe(selector));
    }

    @Test
    public void downloadsRegisterOnlyWhenTheyArrive() throws Exception {
        BlockServerStub server = BlockServerStub.start();
        String refused = server.address() + "gone.png";
        // /submit answers with the next id, starting at 1, so the stored download must hold the
        // text 1.
        String web = server.address() + "submit";
        String data = "data:image/png;base64,AQID";
        try {
            BitmapUtils.storeItInImagesBitmapSplash(app(), register, web, path, listener);
            waitFor(() -> ready.size() == 1);
            assertEquals("1", Files.readString(stored(web).toPath()));
        } finally {
            server.stop();
        }
        // tasks run in order, so once the data: copy is ready the failed download has ended
        BitmapUtils.storeItInImagesBitmapSplash(app(), register, refused, path, listener);
        BitmapUtils.storeItInImagesBitmapSplash(app(), register, data, path, listener);
        waitFor(() -> ready.size() == 2);

        // The second callback is the data: copy, so the failed download sent none; AQID decodes to
        // the bytes 1, 2, 3.
        assertEquals(stored(data).getPath(), ready.get(1));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(stored(data).toPath()));
        assertNull(register.giveCacheToMe(refused));
    }
}
