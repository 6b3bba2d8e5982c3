/*
 * Walks the new-password dialog of a first start in an empty folder through every refusal. It
 * checks that the vault folder appears only once a matching password is accepted.
 */
package braridex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** The first start in an empty folder. */
class FirstStartTest {

    @Test
    void newPasswordCreatesTheVaultThenTheMainWindowOpens() throws Exception {
        Gui.clean();
        Gui.launch();
        // An empty password, then a mismatch, then a cancel each lead back to this prompt.
        Gui.answer("New Password:", "OK");
        Gui.answer("Empty Password", "OK");
        Gui.answer("New Password:", "OK", "one", "two");
        Gui.answer("Mismatch Passwords", "OK");
        Gui.answer("New Password:", "Cancel");
        Gui.answer("No Password", "Yes");
        Gui.answer("New Password:", "Advanced Options");
        Gui.answer("Preferences", "Cancel");
        // None of the earlier answers may create the vault folder.
        assertFalse(new File(Gui.VAULT).exists());
        Gui.answer("New Password:", "OK", "secret", "secret");

        BrariDexView view = Gui.view();
        assertTrue(new File(Gui.VAULT).isDirectory());
        assertEquals("secret", BrariDexView.pch.getPassword());
        for (JMenuItem item : Gui.all(BrariDexApp.getApplication().getMainFrame().getJMenuBar(), JMenuItem.class)) {
            // Every menu item must have text; a failure names the item by its component name.
            assertFalse(item.getText() == null || item.getText().isEmpty(), item.getName());
        }
        // The tree's root shows the vault folder by its relative name.
        assertEquals(Gui.VAULT, Gui.edt(() -> view.eTree.getModel().getRoot().toString()));
    }
}
