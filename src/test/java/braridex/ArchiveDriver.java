package braridex;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts a self-decrypting archive in this JVM as java -jar does, and answers its dialogs as a
 * user would: the password, the output folder, then Decrypt, OK or Yes; prints each message.
 * Arguments: password, output folder, and the opened file whose appearance means the user returns
 * to the archive's window.
 */
public class ArchiveDriver {

    public static void main(String[] args) {
        Thread user = new Thread(() -> {
            List<Window> seen = new ArrayList<Window>();
            List<Window> answered = new ArrayList<Window>();
            boolean returned = false;
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && !answered.contains(w)) {
                        // Answered on the pass after it is first seen, once its modal loop runs.
                        if (seen.contains(w)) {
                            answered.add(w);
                            SwingUtilities.invokeLater(() -> answer((JDialog) w, args));
                        } else {
                            seen.add(w);
                        }
                    }
                }
                if (args.length > 2 && !returned && new File(args[2]).exists()) {
                    returned = true;
                    try {
                        System.out.println("opened: " + java.nio.file.Files.readString(new File(args[2]).toPath()));
                    } catch (java.io.IOException ex) {
                        throw new RuntimeException(ex);
                    }
                    // The user works in the opened file's program, then clicks on the archive's window.
                    JFrame desktop = new JFrame();
                    SwingUtilities.invokeLater(() -> {
                        desktop.setBounds(0, 0, 100, 100);
                        desktop.setVisible(true);
                    });
                    pause();
                    click(desktop);
                    pause();
                    for (Window w : Window.getWindows()) {
                        if (w instanceof SplashScreen) {
                            click(w);
                        }
                    }
                }
                pause();
            }
        });
        user.setDaemon(true);
        user.start();
        SelfDecryptDialog.main(args);
    }

    static void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    static void click(Window w) {
        try {
            java.awt.Robot robot = new java.awt.Robot();
            robot.mouseMove(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
            robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        } catch (java.awt.AWTException ex) {
            throw new RuntimeException(ex);
        }
    }

    static void answer(JDialog dialog, String[] args) {
        for (JOptionPane pane : Gui.all(dialog, JOptionPane.class)) {
            System.out.println(dialog.getTitle() + ": " + pane.getMessage());
        }
        for (JTextComponent field : Gui.all(dialog, JTextComponent.class)) {
            field.setText(field instanceof JPasswordField ? args[0] : args[1]);
        }
        for (AbstractButton b : Gui.all(dialog, AbstractButton.class)) {
            if (List.of("Decrypt", "OK", "Yes").contains(b.getText())) {
                b.doClick();
                return;
            }
        }
    }
}
