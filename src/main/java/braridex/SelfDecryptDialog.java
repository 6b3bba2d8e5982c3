/*
 * Decrypts AES-protected content stored under a vault folder inside the running jar, with the
 * shared BrariDexHelper doing all name and content cryptography. The constructor reads the jar
 * manifest. If it names a FileToOpen, the user is asked for a password, that one entry is
 * decrypted into a BrariDexTemp folder and opened with the desktop's default application, and the
 * splash screen's focus handler later offers to delete the file, the folder and the jar. Otherwise
 * a form collects an output directory and password, and Decrypt extracts every vault entry, asking
 * before overwriting files. Most outcomes end the process with System.exit.
 */
package braridex;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class SelfDecryptDialog extends JDialog {
    
    /**
     * Static so the password stored by RequestPassword or Decrypt is the one that EncryptPath,
     * DecryptPath and every DecryptFile call use; it must be set before any of them run.
     */
    public static BrariDexHelper pch = new BrariDexHelper ("AES");
    /**
     * Disposed on every exit path below; its focus events trigger the delete prompt in single-file
     * mode.
     */
    private SplashScreen splash = new SplashScreen(null,false);
    /**
     * Relative path of the decrypted temporary copy, set only in single-file mode and read by the
     * delete prompt.
     */
    private String openedFile;
    /**
     * Stays false until the single file has been decrypted and handed to the desktop, so the focus
     * handler ignores focus gained before then.
     */
    private boolean isFileOpened = false;
    
    /** Opens the file named in the manifest, or shows the form to decrypt the whole archive. */
    public SelfDecryptDialog(Frame parent, boolean modal) {
        super(parent, modal);
        Image image = Toolkit.getDefaultToolkit().getImage
        (getClass().getClassLoader().getResource("braridex/resources/icon.gif"));
        setIconImage(image);

        // Closing the window from its frame ends the whole program, not just this dialog.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                splash.dispose();
                dispose();
                System.exit(0);
            }
        });             
        
        // After the opened file is shown, the next time the splash gains focus the user chooses
        // whether to wipe everything; either answer then ends the process.
        splash.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                if(isFileOpened) {
                    int response = JOptionPane.showConfirmDialog(null, "Delete opened file and archive?", "Delete?", JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE);
                    if (response == JOptionPane.YES_OPTION) {
                        // Deletes in order: the decrypted copy, the temp folder, then the jar this
                        // class was loaded from. A failure is logged and the exit below still
                        // happens.
                        try {
                            BrariDexHelper.SecureDeleteFile(openedFile);
                            BrariDexHelper.SecureDeleteDirectory(new File("BrariDexTemp").getAbsolutePath());
                            BrariDexHelper.SecureDeleteFile(new File(SelfDecryptDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath());
                        } catch (Exception ex) {
                            Logger.getLogger(SelfDecryptDialog.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        
                    }
                    splash.dispose();
                    dispose();
                    System.exit(0);
                }
            }
            
            public void focusLost(FocusEvent e) {
            }
        });
        
        try {
            // Converting the code-source URL to a URI lets File resolve the jar path even when it
            // contains encoded characters such as spaces. Running from anything but a jar makes
            // JarFile throw, which reaches the catch below.
            File jarfile = new File(SelfDecryptDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            JarFile jar = new JarFile(jarfile);
            Manifest manifest = jar.getManifest();
            // The Manifest object is kept in memory, so the jar can be closed before its
            // attributes are read.
            jar.close();
            Attributes att = manifest.getMainAttributes();
            String fileToOpen = att.getValue("FileToOpen");

            // An absent or empty attribute skips this block and falls through to the full-archive
            // form.
            if ((fileToOpen != null) && (!fileToOpen.isEmpty())) {
                RequestPassword();
                // RequestPassword leaves the password unset when the prompt is cancelled or
                // closed, so a null here means the user backed out.
                if (pch.getPassword() == null) System.exit(0);     //The password prompt was cancelled
                // EncryptPath maps the plain manifest path to the stored entry name; for
                // "docs/a.txt" it yields EncryptFilename(AddTag("docs")) + "/" +
                // EncryptFilename(AddTag("a.txt")).
                String encryptedFilePath = EncryptPath(fileToOpen);
                // Only the last name component is kept, so "docs/a.txt" is written to
                // BrariDexTemp/a.txt under the working directory.
                openedFile = "BrariDexTemp"+File.separator+new File(fileToOpen).getName();
                File newFile = new File(openedFile);
                newFile.getParentFile().mkdirs();

                // The entry is looked up with a backslash prefix first and then a forward slash,
                // covering archives written with either separator.
                InputStream is = getClass().getClassLoader().getResourceAsStream("vault\\"+encryptedFilePath);
                if (is == null) is = getClass().getClassLoader().getResourceAsStream("vault/"+encryptedFilePath);
                pch.DecryptFile(is, openedFile);
                
                // The flag is set only after the file has been opened, and the return skips
                // building the form, so in this mode only the splash focus handler can end the
                // program.
                Desktop.getDesktop().open(newFile);
                isFileOpened = true;
                return;
            }
        } catch (Exception ex) {
            Logger.getLogger(SelfDecryptDialog.class.getName()).log(Level.SEVERE, null, ex);
            // Any exception in single-file mode shows one generic message, wipes the temp folder
            // so no partial output stays behind, and exits.
            JOptionPane.showMessageDialog(null,"No file was decrypted. Maybe you have entered a wrong password or the archive is empty.","No Decryption",JOptionPane.ERROR_MESSAGE);
            BrariDexHelper.SecureDeleteDirectory(new File("BrariDexTemp").getAbsolutePath());
            splash.dispose();
            dispose();
            System.exit(0);
        }
        
        // Reached only when the manifest names no file to open; builds the output directory and
        // password form.
        jLabel1 = new JLabel();
        outputDirectory = new JTextField();
        Browse = new JButton();
        jLabel2 = new JLabel();
        password = new JPasswordField();
        Decrypt = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form");

        jLabel1.setText("Decrypt to:");
        jLabel1.setToolTipText("Directory to decrypt files to.");
        jLabel1.setName("jLabel1");

        // "." is the working directory, used when the user never browses.
        outputDirectory.setText(".");
        outputDirectory.setName("outputDirectory");

        Browse.setText("Browse");
        Browse.setName("Browse");
        Browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Browse(evt);
            }
        });

        jLabel2.setText("Password:");
        jLabel2.setToolTipText("Password to decrypt files.");
        jLabel2.setName("jLabel2");

        password.setName("password");

        Decrypt.setText("Decrypt");
        Decrypt.setName("Decrypt");
        Decrypt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Decrypt(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The two text fields stretch with the dialog, and the Decrypt button stays aligned to the
        // trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(outputDirectory, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(Browse))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(18, 18, 18)
                        .addComponent(password, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE))
                    .addComponent(Decrypt, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(Browse)
                    .addComponent(outputDirectory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(password, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(Decrypt)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Packs to preferred size, then centres it; a 500x150 dialog on a 1920x1080 screen lands
        // at (710, 465).
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int w = this.getWidth();
        int h = this.getHeight();
        int x = (screenSize.width-w)/2;
        int y = (screenSize.height-h)/2;
        this.setLocation(x, y);
        // With modal true, as in main, this call blocks until the dialog is disposed.
        setVisible(true);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form");
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 494, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 145, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Everything happens inside the constructor; modal true keeps it blocked until the user
        // finishes.
        new SelfDecryptDialog(null, true);
    }
    
    /**
     * Extracts every vault entry into the chosen directory, decrypting both names and contents
     * with the password typed into the form.
     */
    protected void Decrypt(ActionEvent evt) {
        pch.setPassword( new String(password.getPassword()));
        String outputDir = outputDirectory.getText();
        
        try {
            // The two counters choose the summary message. confirmFileReplace is 0 to ask on every
            // clash, 1 to replace all and -1 to skip all.
            int maxDirs = 0;
            int maxFiles = 0;
            int confirmFileReplace = 0;
            File jarfile = new File(SelfDecryptDialog.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            JarFile jar = new JarFile(jarfile);
                Enumeration<JarEntry> enumeration = jar.entries();
                while (enumeration.hasMoreElements()) {
                    JarEntry entry = enumeration.nextElement();
                    String name = entry.getName();
                    // substring(6) strips the six-character "vault/" or "vault\" prefix; entries
                    // outside vault are ignored.
                    if (name.startsWith("vault/")||name.startsWith("vault\\")) {
                        // Entries ending in a separator are directories, except the vault root
                        // itself. "vault/X/Y/" becomes "X/Y" once the prefix and trailing
                        // separator are cut.
                        if (!name.equals("vault/")&&!name.equals("vault\\")&&(name.endsWith("/")||name.endsWith("\\"))) {
                            String dirName = DecryptPath (name.substring(6, name.length () - 1));
                            // DecryptPath returns an empty string when a name does not decrypt
                            // with this password, so such entries are skipped without error and a
                            // wrong password ends with zero counts.
                            if (dirName.isEmpty()) continue;
                            File dir = new File (outputDir+File.separator+dirName);
                            dir.mkdir ();
                            ++maxDirs;
                        } else {
                            String output = DecryptPath (name.substring(6, name.length()));
                            if (output.isEmpty()) continue;
                            output = outputDir+ File.separator + output;
                            File newFile = new File(output);
                            // Creates any missing parent folders, whether or not their directory
                            // entries were handled earlier.
                            newFile.getParentFile().mkdirs();
                            if (newFile.exists()) {
                                // Under "No to all", clashes are skipped without asking.
                                if (confirmFileReplace==-1) continue;
                                if (confirmFileReplace==0) {
                                    Object[] options = {"Yes", "Yes to all", "No", "No to all", "Cancel all"};
                                    StringBuffer label = new StringBuffer();
                                    label.append("This folder already contains a file named '"+newFile.getName()+"'.\n\n\n");
                                    label.append("Would you like to replace the existing file\n\n");
                                    label.append("    "+BrariDexTools.GetHumanReadableFileSize(newFile.length())+"\n");
                                    label.append("    modified: "+(new Date(newFile.lastModified())).toString()+"\n\n");
                                    label.append("with this one?\n\n");
                                    label.append("    "+BrariDexTools.GetHumanReadableFileSize(entry.getSize()-32L)+"\n");
                                    label.append("    modified: "+(new Date(entry.getTime())).toString()+"\n\n");
                                    // "No" is preselected. Yes replaces this file, Yes to all
                                    // stops further questions, No or closing skips this file, No
                                    // to all skips every later clash, and Cancel all returns at
                                    // once, skipping the summary, dispose and exit below.
                                    int selection = JOptionPane.showOptionDialog(null, label, "Confirm File Replace", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[2]);
                                    switch (selection) {
                                        case 0:
                                            break;
                                        case 1:
                                            confirmFileReplace = 1;
                                            break;
                                        case JOptionPane.CLOSED_OPTION:
                                        case 2:
                                            // continue here applies to the enclosing while loop,
                                            // moving on to the next jar entry.
                                            continue;
                                        case 3:
                                            confirmFileReplace = -1;
                                            continue;
                                        case 4:
                                            return;
                                    }
                                }
                            }                            
                            // Zero-length entries are recreated as empty files without being
                            // passed to the decryptor.
                            if (entry.getSize()>0) {
                                pch.DecryptFile(getClass().getClassLoader().getResourceAsStream(name), output);
                            } else {

                                newFile.createNewFile();
                            }
                            newFile = new File(output);
                            // Gives the extracted file the timestamp stored in the jar entry
                            // instead of the extraction time.
                            newFile.setLastModified(entry.getTime());
                            ++maxFiles;
                        }
                    }
                }
                jar.close();
                // Example: maxDirs 1 and maxFiles 3 with output "." produce "1 directory and 3
                // files were successfully decrypted to .".
                if (maxDirs == 0&&maxFiles == 0) {
                    JOptionPane.showMessageDialog(null,"No directory/file was decrypted. Maybe you have entered a wrong password or the archive is empty.","No Decryption",JOptionPane.ERROR_MESSAGE);
                } else if (maxDirs>0&&maxFiles>0) {
                    StringBuffer message = new StringBuffer();
                    if (maxDirs == 1) message.append(maxDirs+" directory and ");
                    else message.append(maxDirs+" directories and ");
                    if (maxFiles == 1) message.append(maxFiles+" file");
                    else message.append(maxFiles+" files");
                    message.append(" were successfully decrypted to "+outputDir);
                    JOptionPane.showMessageDialog(null,message.toString(),"Decryption Successful",JOptionPane.INFORMATION_MESSAGE);
                } else if (maxDirs>0) {
                    if (maxDirs == 1) JOptionPane.showMessageDialog(null,maxDirs+" directory was successfully decrypted to "+outputDir,"Decryption Successful",JOptionPane.INFORMATION_MESSAGE);
                    else JOptionPane.showMessageDialog(null,maxDirs+" directories were successfully decrypted to "+outputDir,"Decryption Successful",JOptionPane.INFORMATION_MESSAGE);
                } else if (maxFiles>0) {
                    if (maxFiles == 1) JOptionPane.showMessageDialog(null,maxFiles+" file was successfully decrypted to "+outputDir,"Decryption Successful",JOptionPane.INFORMATION_MESSAGE);
                    else JOptionPane.showMessageDialog(null,maxFiles+" files were successfully decrypted to "+outputDir,"Decryption Successful",JOptionPane.INFORMATION_MESSAGE);
                }
        } catch (Exception ex) {
            // Any exception stops extraction at the current entry; files already written stay on
            // disk.
            Logger.getLogger(SelfDecryptDialog.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(null,"Decryption to "+outputDir+" stopped: "+ex.getMessage(),"Decryption Failed",JOptionPane.ERROR_MESSAGE);
        }
        splash.dispose();
        dispose();
        System.exit(0);
    }
    
    /**
     * Splits an encrypted entry path at its separators, decrypts each segment with
     * DecryptFilename, strips its tag and joins the parts with the platform separator. Only the
     * final segment's tag is checked; if it is missing, or anything throws, an empty string is
     * returned and callers treat that entry as skipped.
     */
    private String DecryptPath(String encryptedPath) {
        StringBuffer dirName = new StringBuffer();        
        try {
            int prevIndex = -1;
            int index1 = -1;
            int index2 = -1;
            while (((index1 = encryptedPath.indexOf("/",prevIndex+1)) != -1)||((index2 = encryptedPath.indexOf("\\",prevIndex+1)) != -1)) {
                index1 = Math.max(index1, index2);
                // Each segment before a separator is decrypted and followed by File.separator; the
                // text after the last separator is handled after the loop.
                dirName.append(BrariDexTools.RemoveTag(pch.DecryptFilename (encryptedPath.substring(prevIndex+1,index1)))+File.separator);
                prevIndex = index1;
            }
            dirName.append(BrariDexTools.RemoveTag(pch.DecryptFilename(encryptedPath.substring(prevIndex+1))));
            // The final segment is decrypted a second time just for this check.
            if (!BrariDexTools.HasTag(pch.DecryptFilename(encryptedPath.substring(prevIndex+1)))) return new String();
        } catch (Exception ex) {
            Logger.getLogger(SelfDecryptDialog.class.getName()).log(Level.SEVERE, null, ex);
            return new String();
        }
        return dirName.toString();
    }
    
    /**
     * Reverses DecryptPath: each segment gets its tag, is encrypted, and segments are joined with
     * "/" whatever the platform. Callers add the vault prefix, and any exception yields an empty
     * string.
     */
    private String EncryptPath(String path) {
        StringBuffer dirName = new StringBuffer();        
        try {
            int prevIndex = -1;
            int index1 = -1;
            int index2 = -1;
            while (((index1 = path.indexOf("/",prevIndex+1)) != -1)||((index2 = path.indexOf("\\",prevIndex+1)) != -1)) {
                index1 = Math.max(index1, index2);
                dirName.append(pch.EncryptFilename (BrariDexTools.AddTag(path.substring(prevIndex+1,index1)))+"/");
                prevIndex = index1;
            }
            dirName.append(pch.EncryptFilename (BrariDexTools.AddTag(path.substring(prevIndex+1))));
        } catch (Exception ex) {
            Logger.getLogger(SelfDecryptDialog.class.getName()).log(Level.SEVERE, null, ex);
            return new String();
        }
        return dirName.toString();
    }
    
    /**
     * Directory-only chooser starting in the working directory; cancelling leaves the current text
     * unchanged.
     */
    protected void Browse(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new java.io.File("."));
        chooser.setDialogTitle("Select directory");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);

        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ) {
            outputDirectory.setText(chooser.getSelectedFile().getAbsolutePath());
        } 
    }
    
        // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton Browse;
    private JButton Decrypt;
    private JLabel jLabel1;
    private JLabel jLabel2;
    /**
     * Its text is used as typed, with File.separator and the decrypted relative path appended to
     * it.
     */
    private JTextField outputDirectory;
    private JPasswordField password;
        // End of variables declaration//GEN-END:variables
    
    protected void RequestPassword() {
        // Builds the prompt from a JOptionPane so the password field can receive focus as soon as
        // the dialog appears.
        final JLabel label = new JLabel("Please enter your password:");
        final JPasswordField pass = new JPasswordField();

        JOptionPane pane = new JOptionPane(new Object[]{label, pass},
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);
        final JDialog dialog = pane.createDialog("Password:");
        dialog.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                pass.requestFocusInWindow();
            }
        });
        // The dialog from createDialog is modal, so this returns only after OK, Cancel or closing.
        dialog.setVisible(true);
        pass.requestFocusInWindow();
        // getValue is null when the window was closed without pressing a button. Neither that nor
        // Cancel stores a password, which the constructor detects through getPassword().
        Integer result = (Integer) pane.getValue();
        dialog.dispose();
        if (result != null && result.intValue() == JOptionPane.OK_OPTION) {
            String password = new String(pass.getPassword());

            // An empty entry shows an error and prompts again, repeating until a non-empty
            // password is given or the prompt is cancelled.
            if (password.isEmpty()) {
                JOptionPane.showMessageDialog(null, "Password should not be empty. Please try again.", "Empty Password", JOptionPane.ERROR_MESSAGE);
                RequestPassword();
            } else {
                pch.setPassword(password);
            }
        }

    }
    
}
