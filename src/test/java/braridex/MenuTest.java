/*
 * Switches passwords from the File menu on one vault that holds a file under each of two
 * passwords, so the table shows only the file the current password opens. It then follows the
 * prompts when another vault is chosen without a password, and toggles Stay on top.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/** File > Create password, File > Enter password and Options > Stay on top. */
class MenuTest {

    @Test
    void passwordsDecideWhatTheTableShowsAndStayOnTopToggles() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        Gui.store("new", "n.txt", "under the new password");
        BrariDexView view = Gui.start("pw");
        assertEquals(List.of("a.txt|16 B|txt"), Gui.rows(view));

        Gui.menu("Create password");
        // The new password is given twice; the 32 B row is the file stored under "new".
        Gui.answer("New Password:", "OK", "new", "new");
        assertEquals(List.of("n.txt|32 B|txt"), Gui.rows(view));
        Gui.menu("Enter password");
        Gui.answer("Password:", "OK", "pw");
        assertEquals(List.of("a.txt|16 B|txt"), Gui.rows(view));

        // Another vault chosen under Advanced Options without its password sets no password
        Gui.menu("Create password");
        Gui.answer("New Password:", "Advanced Options");
        java.awt.Window w = Gui.window("Preferences");
        Gui.edt(() -> {
            AdvancedOptions ao = Gui.all(w, AdvancedOptions.class).get(0);
            ao.userVault.setSelected(true);
            ao.vaultDirectory.setText(new File(Gui.WORK, "other").getPath());
        });
        Gui.answer("Preferences", "OK");
        // Choosing the other vault brings a password prompt, and cancelling it and then the
        // new-password prompt each end in an error notice.
        Gui.answer("Password:", "Cancel");
        Gui.answer("Enter Password Unsuccessful", "OK");
        Gui.answer("New Password:", "Cancel");
        Gui.answer("Create Password Unsuccessful", "OK");

        Gui.menu("Stay on top");
        Gui.waitFor(() -> view.getFrame().isAlwaysOnTop());
        Gui.menu("Stay on top");
        Gui.waitFor(() -> !view.getFrame().isAlwaysOnTop());
    }
}
