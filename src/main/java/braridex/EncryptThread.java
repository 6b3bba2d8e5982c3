/*
 * Imports chosen files and folders from the file system into the vault directory currently shown,
 * encrypting each name and each file's contents. doInBackground sizes the progress bar, then hands
 * each selected item to ImportDirectory or ImportFile with the current directory as target, and
 * ImportDirectory recurses into the same two methods. The fields confirmFileReplace and cancelAll
 * carry the user's replace answers across all files of one run. failedFiles collects the source
 * paths that failed, which succeeded reports before it resets the status bar and refreshes the
 * view.
 */
package braridex;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jdesktop.application.Task;

public class EncryptThread extends Task<Object, Void> {
    private BrariDexView view;
    private File[] files;
    /**
     * Replace policy for name clashes: 0 asks each time, 1 replaces without asking, -1 skips
     * without asking; it starts at 0 and only the replace dialog changes it.
     */
    private int confirmFileReplace = 0;
    /**
     * Set by "Cancel all"; once true, every caller up the chain returns at once instead of
     * recording a failure.
     */
    private boolean cancelAll = false;
    private int progress = 0;
    private List<String> failedFiles = new ArrayList<String>();
    private BrariDexHelper pch = new BrariDexHelper("AES");

    EncryptThread(org.jdesktop.application.Application app, File[] files) {
        super(app);
        BrariDexApp pApp = (BrariDexApp) getApplication();
        view = (BrariDexView) pApp.getMainView();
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
        progress = 0;
        int maxFilesToImport = 0;
        // Folders count by CountSystemFiles and single files count one; only ImportFile advances
        // the bar, once per file reached, whether that file is encrypted, skipped or fails.
        for (File input : files) {
            if (input.isDirectory()) {
                maxFilesToImport += view.CountSystemFiles(input);
            } else {
                maxFilesToImport += 1;
            }
        }
        view.progressBar.setIndeterminate(false);
        view.progressBar.setValue(progress);
        view.progressBar.setMaximum(maxFilesToImport);
        // The target is read once here, so the whole run imports into the directory shown when it
        // started.
        String dir = view.curDirectory.getAbsolutePath();
        for (File input : files) {
            if (input.isDirectory()) {
                if (!ImportDirectory(input, dir)) {
                    // A false result with cancelAll set means the user stopped the run, not that
                    // this item failed, so the run ends and only failures found earlier are
                    // reported.
                    if (cancelAll) {
                        return null;
                    }
                    failedFiles.add(input.getAbsolutePath());
                }
            } else if (input.isFile()) {
                if (!ImportFile(input, dir)) {
                    if (cancelAll) {
                        return null;
                    }
                    failedFiles.add(input.getAbsolutePath());
                }
            }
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
            JOptionPane.showMessageDialog(null, "The following directories/files failed to be imported into vault:\n\n" + fileList.toString(), "Failed Directories/Files", JOptionPane.ERROR_MESSAGE);
        }
        view.busyIconTimer.stop();
        view.statusAnimationLabel.setIcon(view.idleIcon);
        view.progressBar.setVisible(false);
        view.progressBar.setValue(0);
        view.statusMessageLabel.setText("Ready");
        view.RefreshTable(view.curDirectory);
        view.RefreshTree();
    }

    protected boolean ImportDirectory(File input, String parentDir) {
        try {
            // The stored folder name is the source name with the tag added, then encrypted; an
            // existing folder at that path is reused, so the import merges into its contents.
            String curDirName = parentDir + File.separator + pch.EncryptFilename(BrariDexTools.AddTag(input.getName()));
            File curDir = new File(curDirName);
            if (!curDir.exists()) {
                curDir.mkdir();
            }
            File[] inputFiles = input.listFiles();
            // If the source cannot be listed, listFiles gives null, the loop throws, and the catch
            // returns false so the caller records this folder.
            for (File file : inputFiles) {
                if (file.isDirectory()) {
                    if (!ImportDirectory(file, curDirName)) {
                        // Cancellation passes upward without recording anything; each outer level
                        // does the same until doInBackground returns.
                        if (cancelAll) {
                            return false;
                        }
                        failedFiles.add(file.getAbsolutePath());
                    }
                } else if (file.isFile()) {
                    if (!ImportFile(file, curDirName)) {
                        if (cancelAll) {
                            return false;
                        }
                        failedFiles.add(file.getAbsolutePath());
                    }
                }
            }
            // True even when some children failed, because each of those is already in
            // failedFiles.
            return true;
        } catch (Exception ex) {
            Logger.getLogger(EncryptThread.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    protected boolean ImportFile(File input, String parentDir) {
        try {
            view.progressBar.setIndeterminate(false);
            view.progressBar.setValue(++progress);
            view.statusMessageLabel.setText("Importing " + input.getAbsolutePath());
            // The target name follows the same tag-then-encrypt rule as folder names.
            String output = parentDir + File.separator + pch.EncryptFilename(BrariDexTools.AddTag(input.getName()));
            File newFile = new File(output);
            if (newFile.exists()) {
                // After "No to all", each later clash is skipped without a dialog; returning true
                // keeps skipped files out of the failure list.
                if (confirmFileReplace == -1) {
                    // Skip and continue
                    return true;
                }
                // With policy 1 ("Yes to all"), this block is passed over and the file is
                // overwritten below.
                if (confirmFileReplace == 0) {
                    Object[] options = {"Yes", "Yes to all", "No", "No to all", "Cancel all"};
                    StringBuffer label = new StringBuffer();
                    label.append("This folder already contains a file named '" + BrariDexTools.RemoveTag(pch.DecryptFilename(newFile.getName())) + "'.\n\n\n");
                    label.append("Would you like to replace the existing file\n\n");
                    // The stored file's size is shown as its length on disk less 32 bytes, as the
                    // table's Size column does, while the source shows its full length.
                    label.append("    " + BrariDexTools.GetHumanReadableFileSize(newFile.length() - 32) +
                            "\n    modified: " + new Date(newFile.lastModified()).toString() + "\n\n");
                    label.append("with this one?\n\n");
                    label.append("    " + BrariDexTools.GetHumanReadableFileSize(input.length()) +
                            "\n    modified: " + new Date(input.lastModified()).toString() + "\n\n");
                    // "No" is the default, so pressing Enter keeps the existing file, as closing the
                    // dialog does.
                    int selection = JOptionPane.showOptionDialog(null,
                            label,
                            "Confirm File Replace",
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE,
                            null, options, options[2]);
                    // Example: "Yes to all" (1) sets the policy to 1, so this file and every later
                    // clash are replaced; "No to all" (3) sets -1, which skips this file and the
                    // rest.
                    switch (selection) {
                        case 0:
                            // Replace this file
                            break;
                        case 1:
                            confirmFileReplace = 1;
                            break;
                        case JOptionPane.CLOSED_OPTION:
                        case 2:
                            // Skip and continue
                            return true;
                        case 3:
                            confirmFileReplace = -1;
                            // Skip and continue
                            return true;
                        case 4:
                            // Returning false with cancelAll set makes the callers stop without
                            // adding this file to failedFiles.
                            cancelAll = true;
                            // Return failed
                            return false;
                    }
                }
            }

            pch.EncryptFile(input.getAbsolutePath(), output);
            newFile = new File(output);
            // Copying the source's modification time onto the stored file makes the table's Date
            // Modified column and the date sort show the source file's time.
            newFile.setLastModified(input.lastModified());
            return true;
        } catch (Exception ex) {
            // Any exception is logged and reported as false, so the caller adds the source path to
            // failedFiles.
            Logger.getLogger(EncryptThread.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }
}
