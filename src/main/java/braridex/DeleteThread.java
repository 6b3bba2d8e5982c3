/*
 * Runs a confirmed deletion of vault entries as a background task and reports the outcome in the
 * main view. The constructor takes the selected files and the password from the view's shared
 * helper. doInBackground asks once for confirmation, sizes the progress bar, then passes each item
 * to DeleteDirectory or DeleteFile and collects the shown names of items that could not be removed
 * in failedFiles. succeeded then lists those failures, resets the status bar and refreshes the
 * table and tree for the current directory, which doInBackground may have changed.
 */
package braridex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jdesktop.application.Task;

public class DeleteThread extends Task<Object, Void> {
    private BrariDexView view;
    private File[] files;
    private int confirmFileReplace = 0;
    private boolean cancelAll = false;
    private int progress = 0;
    private List<String> failedFiles = new ArrayList<String>();
    private BrariDexHelper pch = new BrariDexHelper("AES");

    DeleteThread(org.jdesktop.application.Application app, File[] files) {
        super(app);
        BrariDexApp pApp = (BrariDexApp) getApplication();
        view = (BrariDexView) pApp.getMainView();
        // Gives this task's own helper the password of the view's shared helper, so names decrypt
        // to the same text the table shows.
        pch.setPassword(BrariDexView.pch.getPassword());
        this.files = files;
    }

    @Override
    protected Object doInBackground() {
        if (!view.busyIconTimer.isRunning()) {
            view.statusAnimationLabel.setIcon(view.busyIcons[0]);
            view.busyIconIndex = 0;
            view.busyIconTimer.start();
        }
        view.progressBar.setVisible(true);
        view.progressBar.setIndeterminate(true);
        try {
            int response = 0;
            if (files == null || files.length == 0) {
                return null;
            } else if (files.length == 1) {
                // A stored name that decrypts to a tagged name is a vault entry, so the prompt
                // shows it without the tag; any other name is shown as it is on disk.
                if (BrariDexTools.HasTag(pch.DecryptFilename(files[0].getName()))) {
                    response = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete '" + BrariDexTools.RemoveTag(pch.DecryptFilename(files[0].getName())) + "'?", "Confirm File Delete",
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                } else {
                    response = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete '" + files[0].getName() + "'?", "Confirm File Delete",
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                }
            } else {
                response = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete these " + files.length + " items?", "Confirm Multiple File Delete",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            }
            // Closing the dialog or choosing No ends the task before any file is touched.
            if (response != JOptionPane.YES_OPTION) {
                return null;
            }
            progress = 0;
            // The maximum counts files, not folders: a folder adds what CountVaultFiles returns
            // for it and a plain file adds one, and only DeleteFile advances the bar.
            int maxFilesToDelete = 0;
            for (File input : files) {
                if (input.isDirectory()) {
                    maxFilesToDelete += view.CountVaultFiles(input);
                } else {
                    maxFilesToDelete += 1;
                }
            }
            view.progressBar.setIndeterminate(false);
            view.progressBar.setValue(progress);
            view.progressBar.setMaximum(maxFilesToDelete);
            failedFiles = new ArrayList<String>();
            for (File input : files) {
                if (input.isDirectory()) {
                    if (!DeleteDirectory(input)) {
                        // Failures are recorded by decrypted, untagged name so the report matches
                        // what the user saw.
                        failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));
                    }
                } else if (input.isFile()) {
                    if (!DeleteFile(input)) {
                        failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));
                    }
                }
            }
        } catch (Exception ex) {
            // Any error stops the loop but is only logged; the method still returns normally, so
            // succeeded runs and reports the failures gathered so far.
            Logger.getLogger(DeleteThread.class.getName()).log(Level.SEVERE, null, ex);
        }
        // If the first selected item is the directory being shown, the view moves up to its parent
        // so the refresh in succeeded lists that parent.
        if (files[0].equals(view.curDirectory)) {
            view.curDirectory = view.curDirectory.getParentFile();
        }
        return null;
    }

    @Override
    protected void succeeded(Object result) {
        // Update the GUI.
        if (!failedFiles.isEmpty()) {
            StringBuffer fileList = new StringBuffer();
            for (String name : failedFiles) {
                fileList.append(name + "\n");
            }
            JOptionPane.showMessageDialog(null, "The following directories/files failed to be deleted:\n\n" + fileList.toString(), "Failed Directories/Files", JOptionPane.ERROR_MESSAGE);
        }
        view.busyIconTimer.stop();
        view.statusAnimationLabel.setIcon(view.idleIcon);
        view.progressBar.setVisible(false);
        view.progressBar.setValue(0);
        view.statusMessageLabel.setText("Ready");
        view.RefreshTable(view.curDirectory);
        view.RefreshTree();
    }

    /**
     * Deletes depth first: every child file or subfolder is handled before the directory itself.
     * Failures among the children are added to failedFiles here and do not change the return
     * value, which is the result of the final SecureDeleteDirectory call, or false on an
     * exception.
     */
    protected boolean DeleteDirectory(File input) {
        try {
            File[] inputFiles = input.listFiles();
            // listFiles gives null when the path cannot be listed; the directory removal is then
            // tried directly.
            if (inputFiles == null) {
                return BrariDexHelper.SecureDeleteDirectory(input.getAbsolutePath());
            }
            for (File file : inputFiles) {
                if (file.isDirectory()) {
                    if (!DeleteDirectory(file)) {
                        failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(file.getName())));
                    }
                } else if (file.isFile()) {
                    if (!DeleteFile(file)) {
                        failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(file.getName())));
                    }
                }
            }

            return BrariDexHelper.SecureDeleteDirectory(input.getAbsolutePath());
        } catch (Exception ex) {
            Logger.getLogger(DeleteThread.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    protected boolean DeleteFile(File input) {
        try {
            // The bar advances before the deletion, so a file counts toward progress even if its
            // deletion fails.
            view.progressBar.setIndeterminate(false);
            view.progressBar.setValue(++progress);
            if (BrariDexTools.HasTag(pch.DecryptFilename(input.getName()))) {
                view.statusMessageLabel.setText("Deleting " + BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));
            } else {
                view.statusMessageLabel.setText("Deleting " + input.getName());
            }

            return BrariDexHelper.SecureDeleteFile(input.getAbsolutePath());
        } catch (Exception ex) {
            Logger.getLogger(DeleteThread.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
