package braridex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program as a user would: starts it in the working folder, finds its windows, fills
 * their fields and presses their buttons. Surefire starts each test class in a JVM of its own.
 */
final class Gui {

    static final File WORK = new File("").getAbsoluteFile();
    static final String VAULT = "BrariDexVault";

    /** Empties the working folder (target/work), so the class starts as on a new machine. */
    static void clean() throws Exception {
        if (!WORK.getName().equals("work")) {
            throw new IllegalStateException("not the test working folder: " + WORK);
        }
        for (File f : WORK.listFiles()) {
            delete(f);
        }
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Starts the program and waits for its first dialog. */
    static void launch() {
        BrariDexApp.main(new String[0]);
    }

    /** Waits for the main window and returns its view. */
    static BrariDexView view() {
        waitFor(() -> BrariDexApp.getApplication().getMainFrame().isShowing());
        return (BrariDexView) BrariDexApp.getApplication().getMainView();
    }

    /** Starts the program on an existing vault and enters its password. */
    static BrariDexView start(String password) {
        launch();
        answer("Password:", "OK", password);
        return view();
    }

    /** Writes a vault entry as the program stores it: "sub/" makes a folder, else a file. */
    static File store(String password, String path, String content) throws Exception {
        File f = stored(password, path);
        BrariDexHelper pch = new BrariDexHelper("AES");
        pch.setPassword(password);
        if (content == null) {
            f.mkdirs();
        } else {
            f.getParentFile().mkdirs();
            File plain = new File(WORK, "plain.tmp");
            Files.writeString(plain.toPath(), content);
            pch.EncryptFile(plain.getPath(), f.getPath());
            plain.delete();
        }
        return f;
    }

    /** Where the program stores a vault entry. */
    static File stored(String password, String path) throws Exception {
        BrariDexHelper pch = new BrariDexHelper("AES");
        pch.setPassword(password);
        File f = new File(VAULT);
        for (String name : path.split("/")) {
            f = new File(f, pch.EncryptFilename(BrariDexTools.AddTag(name)));
        }
        return f;
    }

    /** The plain contents of a vault file. */
    static String plain(String password, File stored) throws Exception {
        BrariDexHelper pch = new BrariDexHelper("AES");
        pch.setPassword(password);
        try (java.io.InputStream in = pch.DecryptFile(stored.getPath())) {
            return new String(in.readAllBytes());
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!edt(() -> condition.getAsBoolean())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(50);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    static <T> T edt(Callable<T> call) {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                return call.call();
            }
            FutureTask<T> task = new FutureTask<T>(call);
            SwingUtilities.invokeAndWait(task);
            return task.get();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    static void edt(Runnable action) {
        edt(() -> {
            action.run();
            return null;
        });
    }

    /** Runs a user's action later on the event thread, since it may open a modal dialog. */
    static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    static Window window(String title) {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for a window of this class to show, such as one of the boxes. */
    static <T extends Window> T shown(Class<T> type) {
        List<T> found = new ArrayList<T>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w)) {
                    found.add(type.cast(w));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    static boolean showing(String title) {
        return edt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
                    return true;
                }
            }
            return false;
        });
    }

    static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            found.addAll(all(child, type));
        }
        return found;
    }

    static AbstractButton button(Component c, String text) {
        return edt(() -> {
            for (AbstractButton b : all(c, AbstractButton.class)) {
                if (text.equals(b.getText())) {
                    return b;
                }
            }
            throw new AssertionError("no button " + text);
        });
    }

    /** Fills the dialog's text fields in order, presses a button and waits for it to close. */
    static Window answer(String title, String button, String... texts) {
        Window w = window(title);
        edt(() -> {
            List<JTextComponent> fields = all(w, JTextComponent.class);
            for (int i = 0; i < texts.length; i++) {
                fields.get(i).setText(texts[i]);
            }
            return null;
        });
        AbstractButton b = button(w, button);
        later(b::doClick);
        waitFor(() -> !w.isShowing());
        return w;
    }

    /** Closes the dialog of that title with its window's close button. */
    static void close(String title) {
        Window w = window(title);
        edt(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !w.isShowing());
    }

    /** The message of the dialog of that title. */
    static String message(String title) {
        Window w = window(title);
        return edt(() -> String.valueOf(all(w, JOptionPane.class).get(0).getMessage()));
    }

    /** Picks a file or folder in the file chooser of that title. */
    static void choose(String title, File file) {
        Window w = window(title);
        edt(() -> {
            JFileChooser chooser = all(w, JFileChooser.class).get(0);
            chooser.setSelectedFile(file.getAbsoluteFile());
            later(chooser::approveSelection);
            return null;
        });
        waitFor(() -> !w.isShowing());
    }

    /** Chooses a menu item of the main window, as a click on it does. */
    static void menu(String item) {
        later(button(BrariDexApp.getApplication().getMainFrame().getJMenuBar(), item)::doClick);
    }

    /** Clicks with the mouse at a point of a component, as a user does. */
    static void click(Component c, int x, int y, int buttonMask) {
        java.awt.Point p = edt(() -> c.getLocationOnScreen());
        try {
            java.awt.Robot robot = new java.awt.Robot();
            robot.mouseMove(p.x + x, p.y + y);
            robot.mousePress(buttonMask);
            robot.mouseRelease(buttonMask);
            robot.waitForIdle();
        } catch (java.awt.AWTException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Opens the popup menu of a component as a right-click does and chooses an item. */
    static void popup(Component c, String item) {
        edt(() -> {
            c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    java.awt.event.InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3));
            MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
            AbstractButton b = button(path[0].getComponent(), item);
            later(b::doClick);
            return null;
        });
    }

    /** Drops files on a component as a desktop drop does: through its drop target, as a file list. */
    static void drop(Component target, File... files) {
        Transferable list = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return Arrays.asList(files);
            }
        };
        edt(() -> {
            DropTarget dt = target.getDropTarget();
            dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
                public Transferable getTransferable() {
                    return list;
                }

                public boolean isDataFlavorSupported(DataFlavor flavor) {
                    return list.isDataFlavorSupported(flavor);
                }

                public void acceptDrop(int action) {
                }

                public void dropComplete(boolean success) {
                }
            });
            return null;
        });
    }

    /** Selects the folder of that name in the tree (the root by its own name). */
    static void tree(BrariDexView view, String name) {
        edt(() -> {
            for (int r = 0; r < view.eTree.getRowCount(); r++) {
                if (view.eTree.getPathForRow(r).getLastPathComponent().toString().endsWith(name)) {
                    view.eTree.setSelectionRow(r);
                    return;
                }
            }
            throw new AssertionError("no folder " + name);
        });
    }

    static JTable table(BrariDexView view) {
        return (JTable) view.jScrollPane2.getViewport().getView();
    }

    /** The table's rows, each as "Name|Size|Type". */
    static List<String> rows(BrariDexView view) {
        return edt(() -> {
            List<String> rows = new ArrayList<String>();
            JTable t = table(view);
            for (int r = 0; r < t.getRowCount(); r++) {
                rows.add(t.getValueAt(r, 0) + "|" + t.getValueAt(r, 1) + "|" + t.getValueAt(r, 2));
            }
            return rows;
        });
    }

    /** Selects the rows of the table that show these names. */
    static void select(BrariDexView view, String... names) {
        edt(() -> {
            JTable t = table(view);
            t.clearSelection();
            for (String name : names) {
                for (int r = 0; r < t.getRowCount(); r++) {
                    if (name.equals(t.getValueAt(r, 0))) {
                        t.addRowSelectionInterval(r, r);
                    }
                }
            }
            return null;
        });
    }

    /** Waits until a task of the view has finished and set the status to "Ready". */
    static void ready(BrariDexView view) {
        waitFor(() -> "Ready".equals(view.statusMessageLabel.getText()));
        edt(() -> {
            view.statusMessageLabel.setText("");
            return null;
        });
    }
}
