package braridex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

/**
 * This class is responsible for self-decrypting
 * archive creation in a background thread. This
 * ensures that the GUI remains responsive and
 * prevents the GUI from freezing while the user
 * waits for the operation to complete.
 *
 */
public class SelfDecryptArchiveThread extends Task<Object, Void> {

    private BrariDexView view;
    // Files to encrypt into a self-decrypting archive
    private File[] files;
    // Name of the self-decrypting archive to create
    private String archive;
    private int confirmFileReplace = 0;
    // Flag indicating that the user wants to stop
    // archive creation process when a file fails
    // to be written to the archive.
    private boolean cancelAll = false;
    // Progress indicator
    private int progress = 0;
    // Keeps track of files that fail to be archived
    private List<String> failedFiles = new ArrayList<String>();
    // BrariDex Helper Object
    private BrariDexHelper pch = new BrariDexHelper("AES");

    /**
     * The view's password is copied into this task's own helper, which is used only to decrypt
     * file names for progress and failure messages.
     */
    SelfDecryptArchiveThread(Application app, File[] files, String archive) {
        super(app);
        BrariDexApp pApp = (BrariDexApp)getApplication();
        view = (BrariDexView)pApp.getMainView();
        pch.setPassword(BrariDexView.pch.getPassword());
        this.files = files;
        this.archive = archive;
    }

    /**
     * This method contains the code for archive
     * creation
     *
     */
    @Override
    protected Object doInBackground() {
        // Display busy icon if it is not already busy
        if (!view.busyIconTimer.isRunning()) {
            // The animation is started only when the timer is idle, so a task already running
            // keeps its current frame.
            view.statusAnimationLabel.setIcon(view.busyIcons[0]);
            view.busyIconIndex = 0;
            view.busyIconTimer.start();
        }

        // Display progress bar in indeterminate mode and
        // count the number of files to write to archive
        // prior to starting archive creation.
        view.progressBar.setVisible(true);
        view.progressBar.setIndeterminate(true);
        progress = 0;
        // Counting comes first so the bar can run in determinate mode. Each plain file counts as
        // one and directories are counted by view.CountVaultFiles. For example, two files plus a
        // directory holding 5 files give a maximum of 7.
        int maxFilesToArchive = 0;
        for (File input : files) {
            if (input.isDirectory()) {
                maxFilesToArchive += view.CountVaultFiles(input);
            } else {
                maxFilesToArchive++;
            }
        }

        view.progressBar.setIndeterminate(false);
        view.progressBar.setValue(progress);
        view.progressBar.setMaximum(maxFilesToArchive);

        // An existing file at the archive path is overwritten. Both streams are closed on every
        // path.
        try (FileOutputStream fos = new FileOutputStream(archive);
                JarOutputStream jos = new JarOutputStream(fos)) {
            Manifest manifest = new Manifest();
            Attributes att = manifest.getMainAttributes();
            // Make SelfDecryptDialog as the main class
            att.putValue("Main-Class", "braridex.SelfDecryptDialog");
            // Add required attributes for a valid manifest
            // to be included in the jar file
            att.putValue("Manifest-Version", "1.0");
            // Add an empty file to open attribute so that
            // the attribute exists in the manifest
            att.putValue("FileToOpen", "");

            // Include the modified manifest
            jos.putNextEntry(new JarEntry("META-INF/MANIFEST.MF"));
            manifest.write(jos);
            jos.closeEntry();

            // Copy required classes and resources from the jar
            // of the archiver to the newly created archive
            CopyResource("net/iharder/Base64$1.class", jos);
            CopyResource("net/iharder/Base64$InputStream.class", jos);
            CopyResource("net/iharder/Base64$OutputStream.class", jos);
            CopyResource("net/iharder/Base64.class", jos);
            CopyResource("braridex/SelfDecryptDialog$1.class", jos);
            CopyResource("braridex/SelfDecryptDialog$2.class", jos);
            CopyResource("braridex/SelfDecryptDialog$3.class", jos);
            CopyResource("braridex/SelfDecryptDialog$4.class", jos);
            CopyResource("braridex/SelfDecryptDialog$5.class", jos);
            CopyResource("braridex/SelfDecryptDialog.class", jos);
            CopyResource("braridex/BrariDexHelper.class", jos);
            CopyResource("braridex/BrariDexTools.class", jos);
            CopyResource("braridex/SplashScreen.class", jos);
            CopyResource("braridex/resources/SelfDecryptDialog.properties", jos);
            CopyResource("braridex/resources/splash.jpg", jos);
            CopyResource("braridex/resources/SplashScreen.properties", jos);
            CopyResource("braridex/resources/icon.gif", jos);
            
            // Initialize list for storing (File/Directory)Name
            // of failed files
            failedFiles = new ArrayList<String>();

            for (File input : files) {
                // Archive the contents of the directory into the
                // vault directory of the archive, recursively.
                if (input.isDirectory()) {
                    // Top-level items go under "vault". A failure is recorded by its decrypted,
                    // untagged name and the loop continues unless cancelAll is set.
                    if (!SelfDecryptArchiveDirectory(input, jos, "vault")) {
                        if (cancelAll) {
                            // Exit if user opted to stop or
                            // has selected cancel all option
                            break;
                        }
                        failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));
                    }
                } // Otherwise, archive the file to the vault directory.
                else if (input.isFile()) {
                    if (!SelfDecryptArchiveFile(input, jos, "vault")) {
                        if (cancelAll) {
                            // Exit if user opted to stop or
                            // has selected cancel all option
                            break;
                        }
                        failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception ends the run; entries already written stay, and its message is listed
            // with the failed files that succeeded() shows.
            Logger.getLogger(SelfDecryptArchiveThread.class.getName()).log(Level.SEVERE, null, ex);
            failedFiles.add(ex.getMessage());
        }
        
        return null;
    }

    /*
     * This method lists the files that failed to be
     * archived, if any, and resets the status display
     * when the archive creation process completes
     */
    @Override
    protected void succeeded(Object result) {
        if (!failedFiles.isEmpty()) {
            // Display message containing names of failed files
            StringBuffer fileList = new StringBuffer();
            for (String name : failedFiles) {
                fileList.append(name + "\n");
            }
            JOptionPane.showMessageDialog(null,
                    "The following directories/files failed to be archived into " + archive + ":\n\n" + fileList.toString(),
                    "Failed Directories/Files",
                    JOptionPane.ERROR_MESSAGE);
        }
        // Resets the status bar after every run, whether or not failures were shown.
        view.busyIconTimer.stop();
        view.statusAnimationLabel.setIcon(view.idleIcon);
        view.progressBar.setVisible(false);
        view.progressBar.setValue(0);
        view.statusMessageLabel.setText("Ready");
    }

    /**
     * This method creates a self - decrypting archive file from the specified directory.
     * Note: This method calls itself if it is necessary to copy its subdirectories
     * too.
     *
     */
    protected boolean SelfDecryptArchiveDirectory(File input, JarOutputStream jos, String parentDir) {
        try {
            // Get name of current directory
            String curDirName = input.getName();
            // Append name of the parent directory if a parent directory is specified
            if (!parentDir.isEmpty()) {
                // An empty parentDir places this directory's entries at the archive root.
                curDirName = parentDir + "/" + curDirName;
            }
            // Get list of files in current directory
            File[] inputFiles = input.listFiles();
            // Archive each file in the current directory
            for (File file : inputFiles) {
                // Archive directories using a recursive call so that their
                // contents can be archived too
                if (file.isDirectory()) {
                    if (!SelfDecryptArchiveDirectory(file, jos, curDirName)) {
                        // Exit with failure if user opted to cancel everything
                        if (cancelAll) {
                            // With cancelAll set, false is passed up without recording anything,
                            // unwinding every level of recursion.
                            return false;
                        }
                        // A failed subdirectory is listed by its own name, after any failed files
                        // inside it were already listed.
                        failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(file.getName())));
                    }
                } // Otherwise, directly archive the file
                else if (file.isFile()) {
                    if (!SelfDecryptArchiveFile(file, jos, curDirName)) {
                        // Exit with failure if user opted to cancel everything
                        if (cancelAll) {
                            return false;
                        }
                        failedFiles.add(BrariDexTools.RemoveTag(pch.DecryptFilename(file.getName())));
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(SelfDecryptArchiveThread.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * This method creates a self - decrypting archive file from the specified file.
     * file is an existing file
     */
    protected boolean SelfDecryptArchiveFile(File input, JarOutputStream jos, String parentDir) {
        try {
            // Progress advances before copying, so a file that fails still uses its step and the
            // count stays matched to the maximum.
            view.progressBar.setIndeterminate(false);
            view.progressBar.setValue(++progress);
            view.statusMessageLabel.setText("Archiving " + BrariDexTools.RemoveTag(pch.DecryptFilename(input.getName())));
            // Prefix the filename with the parent directory name
            String output = parentDir + "/" + input.getName();
            // Prepare to read from the source file
            FileInputStream fis = new FileInputStream(input);
            // Create new entry in the archive
            JarEntry entry = new JarEntry(output);
            // The entry name is parentDir, the jar separator '/' and the stored name, for example
            // "vault/a.txt".
            jos.putNextEntry(entry);
            // Read file into archive
            byte[] block = new byte[BrariDexHelper.defaultChunkSize];
            int i;
            while ((i = fis.read(block)) != -1) {
                jos.write(block, 0, i);
            }
            // Store timestamp
            entry.setTime(input.lastModified());
            // Close current entry
            jos.closeEntry();
            // Close file
            fis.close();
        } catch (Exception ex) {
            Logger.getLogger(SelfDecryptArchiveThread.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return true;
    }

    /**
     * This method reads in the contents of a resource file, obtained as an input stream,
     * and writes it out to the archive.
     */
    protected void CopyResource(String resource, JarOutputStream jos) {
        try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(resource)) {
            // If the resource is not found, reading throws, the entry is left empty, and the
            // failure is only logged; archive creation continues.
            jos.putNextEntry(new JarEntry(resource));
            byte[] block = new byte[BrariDexHelper.defaultChunkSize];
            int i;
            while ((i = is.read(block)) != -1) {
                jos.write(block, 0, i);
            }
            jos.closeEntry();
        } catch (Exception ex) {
            Logger.getLogger(SelfDecryptArchiveThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
