/*
 * Changes the temporary and vault folders through the Preferences dialog and checks the static
 * paths BrariDexView keeps. The helper opens the dialog, finds its AdvancedOptions panel, applies
 * the test's choice on the event thread and presses OK, so each call is one complete round of the
 * dialog.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/** Options > Preferences sets the temporary folder and the vault folder. */
class PreferencesTest {

    static void preferences(Consumer<AdvancedOptions> choice) {
        Gui.menu("Preferences");
        java.awt.Window w = Gui.window("Preferences");
        AdvancedOptions ao = Gui.edt(() -> Gui.all(w, AdvancedOptions.class).get(0));
        Gui.edt(() -> choice.accept(ao));
        Gui.answer("Preferences", "OK");
    }

    @Test
    void preferencesChangeTheTempFolderAndTheVault() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        BrariDexView view = Gui.start("pw");
        File chosen = new File(Gui.WORK, "t");

        preferences(ao -> ao.systemTemp.setSelected(true));
        // The system choice appends BrariDexTemp to java.io.tmpdir, a user folder appends it to
        // that folder, and the application choice leaves it a relative name.
        assertEquals(System.getProperty("java.io.tmpdir") + File.separator + "BrariDexTemp", BrariDexView.tempdir);
        preferences(ao -> {
            ao.userTemp.setSelected(true);
            ao.tempDirectory.setText(chosen.getPath());
        });
        assertEquals(chosen.getPath() + File.separator + "BrariDexTemp", BrariDexView.tempdir);
        preferences(ao -> {
            assertTrue(ao.userTemp.isSelected());
            assertEquals(chosen.getPath(), ao.tempDirectory.getText());
            ao.appTemp.setSelected(true);
        });
        assertEquals("BrariDexTemp", BrariDexView.tempdir);

        File other = new File(Gui.WORK, "other");
        other.mkdir();
        preferences(ao -> {
            ao.userVault.setSelected(true);
            ao.vaultDirectory.setText(other.getPath());
        });
        // The new vault folder is empty, which brings the continue prompt after the password.
        Gui.answer("Password:", "OK", "pw");
        Gui.answer("Continue With Current Password", "Yes");
        assertEquals(other.getPath(), BrariDexView.cryptdir);
        assertEquals(other, view.curDirectory);
        assertEquals(java.util.List.of(), Gui.rows(view));
    }
}
