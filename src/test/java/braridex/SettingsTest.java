/*
 * Sets each kind of saved setting through the menus and dialogs, runs File > Exit and checks the
 * written PaDEL-Crypt.ini. It then opens a second view that loads the file, and saves it again to
 * the same properties. The exit listener vetoes the application exit, so the test can go on after
 * the Exit item has saved the settings and removed the temp folder.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.EventObject;
import java.util.Map;
import java.util.Properties;

import org.jdesktop.application.Application;
import org.junit.jupiter.api.Test;

/** File > Exit saves the settings and deletes the temp folder; the next start loads them. */
class SettingsTest {

    /**
     * Reads the settings file from the working directory, where Exit writes it.
     */
    static Properties saved() throws Exception {
        Properties ini = new Properties();
        try (FileInputStream in = new FileInputStream("PaDEL-Crypt.ini")) {
            ini.load(in);
        }
        return ini;
    }

    @Test
    void exitSavesTheSettingsAndTheNextStartLoadsThemBack() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        BrariDexView view = Gui.start("pw");
        File vault = new File(Gui.WORK, Gui.VAULT);
        PreferencesTest.preferences(ao -> {
            ao.userVault.setSelected(true);
            ao.vaultDirectory.setText(vault.getPath());
        });
        Gui.answer("Password:", "OK", "pw");
        File temp = new File(Gui.WORK, "t");
        PreferencesTest.preferences(ao -> {
            ao.userTemp.setSelected(true);
            ao.tempDirectory.setText(temp.getPath());
        });
        Gui.menu("Quick drop");
        QuickEncryptBox box = Gui.shown(QuickEncryptBox.class);
        Gui.edt(() -> box.setLocation(100, 120));
        Gui.menu("Stay on top");
        Gui.edt(() -> view.ChangeFavourites(Map.of("fav", vault.getPath())));
        // A nested folder with a file in it makes the exit remove a temp folder that is not empty.
        new File(temp, "BrariDexTemp/~PC0PC~").mkdirs();
        new File(temp, "BrariDexTemp/~PC0PC~/copy.txt").createNewFile();

        BrariDexApp.getApplication().addExitListener(new Application.ExitListener() {
            public boolean canExit(EventObject event) {
                return false;   // the test's JVM goes on after the program's own exit work
            }

            public void willExit(EventObject event) {
            }
        });
        Gui.menu("Exit");
        // Polls for both effects of Exit instead of checking them once.
        Gui.waitFor(() -> new File("PaDEL-Crypt.ini").exists() && !new File(temp, "BrariDexTemp").exists());
        Properties ini = saved();
        assertEquals(vault.getPath(), ini.getProperty("CryptDir"));
        assertEquals(temp.getPath() + File.separator + "BrariDexTemp", ini.getProperty("TempDir"));
        assertEquals("true", ini.getProperty("QuickDrop"));
        assertEquals("100", ini.getProperty("QuickDropXLocation"));
        assertEquals("true", ini.getProperty("StayOnTop"));
        assertEquals("fav", ini.getProperty("FavouriteName0"));

        BrariDexView[] next = new BrariDexView[1];
        // The view is built on the event thread and asks the password while it is being built, so
        // it is held in an array set from the lambda and waited for.
        Gui.later(() -> next[0] = new BrariDexView(BrariDexApp.getApplication()));
        Gui.answer("Password:", "OK", "pw");
        Gui.waitFor(() -> next[0] != null);
        new File("PaDEL-Crypt.ini").delete();
        Gui.edt(next[0]::SaveConfiguration);
        // Saving from the reloaded view reproduces every property, so loading and saving keep each
        // setting.
        assertEquals(ini, saved());
    }
}
