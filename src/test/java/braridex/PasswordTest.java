/*
 * Walks the start-up password prompt through an empty answer, a wrong one that is then declined,
 * and the right one, after which the main window lists the vault.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The start with an existing vault asks its password. */
class PasswordTest {

    @Test
    void onlyTheRightPasswordListsTheVault() throws Exception {
        Gui.clean();
        Gui.store("pw", "a.txt", "hello");
        Gui.launch();
        Gui.answer("Password:", "OK");
        Gui.answer("Empty Password", "OK");
        Gui.answer("Password:", "OK", "bad");
        // A wrong password is not refused outright: the prompt offers to go on with it, and No
        // asks again.
        assertTrue(Gui.message("Continue With Current Password").startsWith("Password does not seems to be correct or vault is empty."));
        Gui.answer("Continue With Current Password", "No");
        Gui.answer("Password:", "OK", "pw");
        BrariDexView view = Gui.view();
        assertEquals(List.of("a.txt|16 B|txt"), Gui.rows(view));
    }
}
