package braridex;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeSelectionModel;

import net.iharder.dnd.FileDrop;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class BrariDexView extends FrameView {
    /**
     * The helper is static, so every view shares one password. Each on-disk name below is built by
     * passing a displayed name through AddTag and then EncryptFilename on this helper. Changing
     * its password therefore changes which vault entries can be decoded and found.
     */
    public static BrariDexHelper pch = new BrariDexHelper("AES");	//Encryptor-decryptor helper, default is AES
    /**
     * This default doubles as a marker. SetPreferences treats any other vault path as user-chosen.
     */
    public static final String defaultCryptDir = "BrariDexVault";					//Default vault folder name
    /**
     * The temp path always ends in this folder name, whether it sits in the working directory, the
     * system temp directory or a user folder. SaveConfiguration and SetPreferences rely on that
     * suffix to tell the three kinds apart.
     */
    public static String defaultTempDir = "BrariDexTemp";							//Default temporary folder name
    public static String cryptdir = defaultCryptDir;							//Current vault folder path, default is vault in current directory
    public static String tempdir = defaultTempDir;								//Current temporary folder path, default is temporary folder in current directory
    protected File curDirectory;												//Current directory opened in the vault
    /**
     * These are decrypted copies handed to external programs. UpdateOpenedFiles checks them for
     * edits, and RefreshVault forgets them when the vault or password changes.
     */
    private List<OpenedFile> openedFiles = new ArrayList<OpenedFile>();			//List of opened files
    private JPopupMenu popupNone, popupSingle, popupMultiple, popupTree, popupTreeRoot;	//Popup menu of the file table when nothing, one, and multiple entries are selected respectively, popupTreeRoot for dir tree's root
    protected EncryptedFileTableModel tableModel;								//Custom table model of the file table
    protected EncryptedDirTreeModel treeModel;									//Custom tree model of the directory tree
    private QuickEncryptBox eBox;												//Quickbox window
    private SecureDeleteBox eDelete;											//Secure delete window
    private Map<String, String> favourites = new LinkedHashMap<String, String>();	//List of favourites
    private JMenuItem createPassword;
    private JTextField eCurDir;
    private JTable eTable;
    protected JTree eTree;
    private JMenuItem enterPassword;
    private JMenu favouritesMenu;
    private JScrollPane jScrollPane1;
    public JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSplitPane jSplitPane1;
    private JPanel mainPanel;
    private JMenuItem manageFavourites;
    private JMenuBar menuBar;
    private JMenu optionMenu;
    private JMenuItem preferences;
    public JProgressBar progressBar;
    protected JCheckBoxMenuItem quickDrop;
    protected JCheckBoxMenuItem secureDelete;
    public JLabel statusAnimationLabel;
    protected JLabel statusMessageLabel;
    private JPanel statusPanel;
    private JCheckBoxMenuItem stayOnTop;
    /**
     * Set in the constructor after the password prompts. Code that runs during those prompts must
     * not touch these timers or icons.
     */
    public final Timer messageTimer;
    public final Timer busyIconTimer;
    public final Icon idleIcon;
    public final Icon[] busyIcons = new Icon[15];
    public int busyIconIndex = 0;
    private JDialog aboutBox;


    public BrariDexView(SingleFrameApplication app) {
        super(app);

        // Everything below uses the widgets created here, including LoadConfiguration, which sets
        // menu check states and the favourites menu.
        initComponents();										            //Must be called first before any other actions can be performed

        SplashScreen splash = new SplashScreen(null, false);
        // Both boxes must exist before LoadConfiguration, which moves them to their saved screen
        // positions.
        eBox = new QuickEncryptBox(null, this, false);	        //Create new Quick Encrypt box
        eDelete = new SecureDeleteBox(null, this, false);       //Create new Secure Delete box

        // Must run before the vault path is read, because the config file can replace cryptdir.
        LoadConfiguration();                                    //Load configuration

        curDirectory = new File(cryptdir);						//Initialize current directory with vault folder

        // A missing vault folder means a new vault. The folder is created only after a password is
        // accepted, so declining leaves nothing on disk.
        if (!curDirectory.exists()) {                           //Request new password if vault does not exists
            while (!CreateNewPassword()) {
                int response = JOptionPane.showConfirmDialog(null,
                        "Program cannot continue with a password. Do you wish to retry creating a new password?",
                        "No Password", JOptionPane.YES_NO_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                if (response == JOptionPane.NO_OPTION) {
                    System.exit(0);
                }
            }
            curDirectory.mkdir();				                //If password is successfully set, create the vault
        } else {                                                //Request password if vault exists
            boolean result = false;                             //Returned boolean for CreateNewPassword() option
            // The loop repeats until RequestPassword accepts a password, a new password is created
            // or the user exits.
            while (!result && !(result = RequestPassword())) {
                //Three buttons for user to choose from; 'Yes' -> retry password, 'No' -> exit program, and 'Create new password' -> set new password
                Object[] options = {"Yes", "No", "Create new password"};
                // showOptionDialog returns the index of the pressed button (0 Yes, 1 No, 2 Create
                // new password), or -1 when the dialog is closed. The cases below compare against
                // JOptionPane constants with those same values.
                int response = JOptionPane.showOptionDialog(null,
                        "Program cannot continue with a valid password. Do you wish to retry entering a password?",
                        "No Password", JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE, null, options, options[1]);

                switch (response) {
                    case JOptionPane.CLOSED_OPTION: continue;       //Re-enter password if dialog is closed
                    case JOptionPane.YES_OPTION: continue;          //Re-enter password if 'Yes' is clicked
                    // System.exit does not return, so there is no fall-through into the next case.
                    case JOptionPane.NO_OPTION: System.exit(0);     //Exit program if 'No' is clicked
                    case JOptionPane.CANCEL_OPTION: result = CreateNewPassword();   //Call create new password dialog if 'Create new password' is clicked
                }
            }
        }

        splash.setAlwaysOnTop(true);
        // A one-shot timer closes the splash one second after startup finishes, without blocking
        // the event thread.
        javax.swing.Timer timer = new javax.swing.Timer(1000, new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
                splash.dispose();
            }
        });
        timer.setRepeats(false);
        timer.start();

        //Set the frame icon
        Image image = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("braridex/resources/icon.gif"));
        getFrame().setIconImage(image);

        //Initialize drag-n-drop for the file table
        new FileDrop(jScrollPane2,
                new FileDrop.Listener() {
                    // Dropped files are encrypted into the vault by a background task, so a large
                    // drop does not freeze the window.
                    public void filesDropped(File[] files) {
                        //Creates a file encrypting thread to execute
                        (new EncryptThread(Application.getInstance(BrariDexApp.class), files)).execute();
                    }	// end filesDropped
                }); // end FileDrop.Listener

        FocusListener focusListener = new FocusListener() {
            // Regaining focus usually means the user has returned from an external editor. Any
            // decrypted copy edited meanwhile is offered for re-encryption here.
            public void focusGained(FocusEvent e) {
                UpdateOpenedFiles();
            }
            public void focusLost(FocusEvent e) {

            }
        };

        eTable.addFocusListener(focusListener);
        eTree.addFocusListener(focusListener);
        // Only the vault folder's name is shown, not its full path. The tree listener appends
        // decrypted sub-folder names to it.
        eCurDir.setText((new File(cryptdir)).getName());
        eCurDir.addFocusListener(focusListener);

        //Instantiate table model of the class that maps the current directory, and set the new model to the table
        tableModel = new EncryptedFileTableModel(curDirectory);
        eTable.setModel(tableModel);
        //Instantiate new renderer
        eTable.setDefaultRenderer(String.class, new EncryptedFileTableCellRenderer());

        //Initialize popup menu
        popupNone = new JPopupMenu();
        popupSingle = new JPopupMenu();
        popupMultiple = new JPopupMenu();
        popupTree = new JPopupMenu();
        popupTreeRoot = new JPopupMenu();

        //Add actions into popup menu
        Action decryptAction = new AbstractAction("Decrypt") {
            public void actionPerformed(ActionEvent e) {
                DecryptTable();
            }
        };
        popupSingle.add(decryptAction);
        popupMultiple.add(decryptAction);

        Action copyEncryptedAction = new AbstractAction("Copy encrypted to") {
            public void actionPerformed(ActionEvent e) {
                CopyEncryptedTable();
            }
        };
        popupSingle.add(copyEncryptedAction);
        popupMultiple.add(copyEncryptedAction);

        Action selfDecryptArchiveAction = new AbstractAction("Create self-decrypting archive") {
            public void actionPerformed(ActionEvent e) {
                SelfDecryptArchiveTable();
            }
        };
        popupSingle.add(selfDecryptArchiveAction);
        popupSingle.addSeparator();
        popupMultiple.add(selfDecryptArchiveAction);
        popupMultiple.addSeparator();

        Action createFolderAction = new AbstractAction("Create folder") {
            public void actionPerformed(ActionEvent e) {
                CreateFolder();
            }
        };
        popupNone.add(createFolderAction);
        popupSingle.add(createFolderAction);
        popupMultiple.add(createFolderAction);

        Action createTextFileAction = new AbstractAction("Create text file") {
            public void actionPerformed(ActionEvent e) {
                CreateTextFile();
            }
        };
        popupNone.add(createTextFileAction);
        popupSingle.add(createTextFileAction);
        popupMultiple.add(createTextFileAction);

        Action deleteAction = new AbstractAction("Delete") {
            public void actionPerformed(ActionEvent e) {
                DeleteTable();
            }
        };
        popupSingle.add(deleteAction);
        popupMultiple.add(deleteAction);

        Action openAction = new AbstractAction("Open") {
            public void actionPerformed(ActionEvent e) {
                OpenFiles();
            }
        };
        popupSingle.add(openAction);
        popupMultiple.add(openAction);

        popupSingle.add(new AbstractAction("Rename") {
            public void actionPerformed(ActionEvent e) {
                RenameTable();
            }
        });

        popupSingle.add(new AbstractAction("View contents") {
            public void actionPerformed(ActionEvent e) {
                View();
            }
        });

        popupSingle.add(new AbstractAction("View encrypted name") {
            public void actionPerformed(ActionEvent e) {
                ViewEncryptedName();
            }
        });

        //Add popup menu with necessary commands into the file table
        eTable.add(popupNone);
        eTable.add(popupSingle);
        eTable.add(popupMultiple);

        //Add mouse listener for the right-click popup menu options
        eTable.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e){
                // Swing reports the popup trigger on press on some platforms and on release on
                // others, so both events are checked.
                if (e.isPopupTrigger()) {			        //If right-click is pressed on the file table, display popup menu
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e){
                if (e.isPopupTrigger()) {			        //If right-click is released on the file table, display popup menu
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }

            @Override
            public void mouseClicked(MouseEvent e){
                try {
                    // A double-click opens every selected row, not only the clicked one.
                    if (e.getClickCount()==2) {			    //If double-clicked on the file table, open the item
                        OpenFiles();
                    }
                } catch (Exception ex) {
                    Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        //If the file table is empty, add popup menu into the scrollpane of the table
        jScrollPane2.add(popupNone);
        jScrollPane2.add(popupSingle);
        jScrollPane2.add(popupMultiple);

        //Add mouse listener for empty columns in the scrollpane for the right-click popup menu options
        jScrollPane2.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e){
                if (e.isPopupTrigger()) {
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e){
                if (e.isPopupTrigger()) {
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }
        });

        //Add keyboard listener to allow for popupmenu of the contents
        eTable.addKeyListener(new KeyAdapter(){
            @Override
            public void keyPressed(KeyEvent e){
                try {
                    int keyCode = e.getKeyCode();
                    switch (keyCode) {
                        case KeyEvent.VK_DELETE: DeleteTable();
                        break;
                        // The popup is placed at the table's own offset within its parent, not at
                        // a mouse position, because the key event has no location.
                        case KeyEvent.VK_CONTEXT_MENU: DisplayPopupMenu(eTable.getX(), eTable.getY());
                        break;
                        case KeyEvent.VK_ENTER: OpenFiles();
                        break;
                        // Rename works on exactly one row, so F2 is ignored when several rows are
                        // selected.
                        case KeyEvent.VK_F2: if (eTable.getSelectedRowCount()==1) {RenameTable();}
                        break;
                    }
                } catch (Exception ex) {
                    Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        //Add header listener for sorting functions
        JTableHeader header = eTable.getTableHeader();
        header.setUpdateTableInRealTime(true);
        header.addMouseListener(new EncryptedFileTableColumnListener(eTable, tableModel));
        // Column reordering stays off because the code reads the display name with getValueAt(row,
        // 0), which uses view columns. If columns could move, that index could hit a different
        // column.
        header.setReorderingAllowed(false);
        header.setDefaultRenderer(tableModel.new EncryptedFileTableSortableHeaderRenderer(
                    header.getDefaultRenderer()));

        //Instantiate tree model of the class that maps the directory tree, and set the new model to the tree
        RefreshTree();
        // Single selection keeps curDirectory pointing at exactly one folder. Tree delete, rename,
        // copy and decrypt all act on that folder.
        eTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);	//Tree can only select one branch at a time

        //Initialize tree listener for synchronization with the directory
        eTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent event) {
                try {
                    // Deselecting produces a null component. In that case the current directory
                    // and table are left as they were.
                    if (eTree.getLastSelectedPathComponent() != null) {
                        curDirectory = (File) eTree.getLastSelectedPathComponent();									//Get the last selected item in the tree
                        // Element 0 of the path is the vault root, whose name is already the first
                        // segment below. The loop therefore starts at 1 and decrypts only the
                        // sub-folder names.
                        Object[] dirs = event.getNewLeadSelectionPath().getPath();                                  //Get all levels of directories
                        StringBuffer path = new StringBuffer((new File(cryptdir)).getName());						//For beautification, start the variable with vault folder name
                        for (int i = 1; i <dirs.length; i++) {
                            File curDir = (File) dirs[i];                                                           //Cast the branch object to File
                            // Stored names are encrypted. The shown path uses each folder's
                            // decrypted name with its tag removed.
                            path.append(File.separator + BrariDexTools.RemoveTag(pch.DecryptFilename(curDir.getName())));	//Decrypt the branch name for displaying
                        }
                        eCurDir.setText(path.toString());                                                           //Set the current directory textbox
                        RefreshTable(curDirectory);                                                                 //Retrieve the list of files to show
                    }
                } catch (Exception ex) {
                    Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        });

        //Add popup menu with necessary commands into the directory tree
        popupTree.add(new AbstractAction("Decrypt") {
            public void actionPerformed(ActionEvent e) {
                DecryptTree();
            }
        });
        popupTree.add(new AbstractAction("Copy encrypted to") {
            public void actionPerformed(ActionEvent e) {
                CopyEncryptedTree();
            }
        });
        popupTree.add(new AbstractAction("Create self-decrypting archive") {
            public void actionPerformed(ActionEvent e) {
                SelfDecryptArchiveTree();
            }
        });
        popupTree.addSeparator();
        Action createFolderTreeAction = new AbstractAction("Create folder") {
            public void actionPerformed(ActionEvent e) {
                CreateFolder();
            }
        };
        popupTree.add(createFolderTreeAction);
        popupTreeRoot.add(createFolderTreeAction);
        popupTree.add(new AbstractAction("Delete") {
            public void actionPerformed(ActionEvent e) {
                DeleteTree();
            }
        });
        popupTree.add(new AbstractAction("Rename") {
            public void actionPerformed(ActionEvent e) {
                RenameTree();
            }
        });

        //Add popup menu into directory tree
        eTree.add(popupTree);
        eTree.add(popupTreeRoot);

        //Add mouse listener for right-click popup menu options
        eTree.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e){

                if (e.isPopupTrigger()) {					//If right-click is pressed on the directory tree, display popup menu
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e){

                if (e.isPopupTrigger()) {					//If right-click is released on the directory tree, display popup menu
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }

            @Override
            public void mouseClicked(MouseEvent e){
                try {
                    if (e.getClickCount()==2) {			    //If double-clicked on the directory tree, open the selected table items
                        OpenFiles();
                    }
                } catch (Exception ex) {
                    Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        //Add keyboard listener to allow for popupmenu of the contents
        eTree.addKeyListener(new KeyAdapter(){
            @Override
            public void keyPressed(KeyEvent e){
                try {
                    int keyCode = e.getKeyCode();
                    switch (keyCode) {
                        // The vault root itself is never deleted or renamed from the keyboard.
                        // Only sub-folders, whose path differs from cryptdir, reach DeleteTree
                        // and RenameTree.
                        case KeyEvent.VK_DELETE: if (!curDirectory.getPath().equals(cryptdir)) {DeleteTree();}
                        break;
                        case KeyEvent.VK_CONTEXT_MENU: DisplayPopupMenu(eTree.getX(), eTree.getY());
                        break;
                        case KeyEvent.VK_F2: if (!curDirectory.getPath().equals(cryptdir)) {RenameTree();}
                        break;
                    }
                } catch (Exception ex) {
                    Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        // This syncs both floating boxes with the check states LoadConfiguration may have
        // restored.
        ToggleQuickDropBox();
        ToggleSecureDeleteBox();

        // status bar initialization - message timeout, idle icon and busy animation
        ResourceMap resourceMap = getResourceMap();
        // Timeout and animation rate come from the view's resource bundle, in milliseconds.
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        messageTimer = new Timer(messageTimeout, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("");
            }
        });
        // One-shot: each status message is cleared once, after the timeout.
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The frame index wraps through the 15 busy icons. After frame 14 comes frame 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        progressBar.setVisible(false);
    }

    public void DecryptTable() {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new java.io.File("."));
            chooser.setDialogTitle("Select folder to decrypt files to");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            //disable "Accept all file" option
            chooser.setAcceptAllFileFilterUsed(false);
            //Select current directory as default
            chooser.setSelectedFile(new java.io.File("."));
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                int[] rows = eTable.getSelectedRows();
                File[] files = new File[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    // The stored name is rebuilt from the displayed name: tag added, then the name
                    // encrypted. This finds the file only because EncryptFilename gives the same
                    // output for the same input and password.
                    files[i] = new File(curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag((String) eTable.getValueAt(rows[i], 0))));
                }
                new DecryptThread(Application.getInstance(BrariDexApp.class), files, chooser.getSelectedFile().getAbsolutePath()).execute();
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void DecryptTree() {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new java.io.File("."));
            chooser.setDialogTitle("Select folder to decrypt files to");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            //disable "Accept all file" option
            chooser.setAcceptAllFileFilterUsed(false);
            //Select current directory as default
            chooser.setSelectedFile(new java.io.File("."));
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                File[] files = new File[1];
                // The tree acts on the selected folder as a whole. The background task receives it
                // as a single entry.
                files[0] = curDirectory;
                new DecryptThread(Application.getInstance(BrariDexApp.class), files, chooser.getSelectedFile().getAbsolutePath()).execute();
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void DeleteTable() {
        try {
            int[] rows = eTable.getSelectedRows();
            File[] files = new File[rows.length];
            for (int i = 0; i < rows.length; i++) {
                files[i] = new File(curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag((String) eTable.getValueAt(rows[i], 0))));
            }
            new DeleteThread(Application.getInstance(BrariDexApp.class), files).execute();
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void DeleteTree() {
        try {
            File[] files = new File[1];
            files[0] = curDirectory;
            (new DeleteThread(Application.getInstance(BrariDexApp.class), files)).execute();
            String curDirText = eCurDir.getText();
            // This trims the last segment so the box names the parent, for example "Vault/a/b"
            // becomes "Vault/a". Callers keep the root out, so a separator is always present.
            eCurDir.setText(curDirText.substring(0,curDirText.lastIndexOf(File.separator)));
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void CopyEncryptedTable() {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new java.io.File("."));
            chooser.setDialogTitle("Select folder to copy files to");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            //Disable "Accept all file" option
            chooser.setAcceptAllFileFilterUsed(false);
            //Select current directory as default
            chooser.setSelectedFile(new java.io.File("."));
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                int[] rows = eTable.getSelectedRows();
                File[] files = new File[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    files[i] = new File(curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag((String) eTable.getValueAt(rows[i], 0))));
                }
                (new CopyThread(Application.getInstance(BrariDexApp.class), files, chooser.getSelectedFile().getAbsolutePath())).execute();
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void CopyEncryptedTree() {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new java.io.File("."));
            chooser.setDialogTitle("Select folder to copy files to");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            //Disable "Accept all file" option
            chooser.setAcceptAllFileFilterUsed(false);
            //Select current directory as default
            chooser.setSelectedFile(new java.io.File("."));
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                File[] files = new File[1];
                files[0] = curDirectory;
                (new CopyThread(Application.getInstance(BrariDexApp.class), files, chooser.getSelectedFile().getAbsolutePath())).execute();
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void SelfDecryptArchiveTable() {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new java.io.File("."));
            chooser.setDialogTitle("Select self-decrypting archive file");
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            //Disable "Accept all file" option
            chooser.setAcceptAllFileFilterUsed(false);
            // The save dialog reopens whenever the user refuses to overwrite. Cancelling ends the
            // loop, and a started archive ends it through the break.
            while (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                String archive = chooser.getSelectedFile().getAbsolutePath();
                // ".jar" is appended when missing, so the existence check and the archive task
                // both see the final name.
                if (!archive.endsWith(".jar")) {
                    archive = archive + ".jar";
                }
                File f = new File(archive);
                if (f.exists()) {
                    int selection = JOptionPane.showConfirmDialog(null,
                            "File exists. Overwrite file?",
                            "File exists",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (selection != JOptionPane.YES_OPTION) {
                        continue;
                    }
                }
                int[] rows = eTable.getSelectedRows();
                File[] files = new File[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    files[i] = new File(curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag((String) eTable.getValueAt(rows[i], 0))));
                }
                new SelfDecryptArchiveThread(Application.getInstance(BrariDexApp.class), files, archive).execute();
                break;
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void SelfDecryptArchiveTree() {
        try {
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(new java.io.File("."));
            chooser.setDialogTitle("Select self-decrypting archive file");
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            //Disable "Accept all file" option
            chooser.setAcceptAllFileFilterUsed(false);
            while (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                String archive = chooser.getSelectedFile().getAbsolutePath();
                if (!archive.endsWith(".jar")) {
                    archive = archive + ".jar";
                }
                File f = new File(archive);
                if (f.exists()) {
                    int selection = JOptionPane.showConfirmDialog(null,
                            "File exists. Overwrite file?",
                            "File exists",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (selection != JOptionPane.YES_OPTION) {
                        continue;
                    }
                }
                File[] files = new File[1];
                files[0] = curDirectory;
                new SelfDecryptArchiveThread(Application.getInstance(BrariDexApp.class), files, archive).execute();
                break;
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Counts every regular file under dir, at any depth, whether or not it belongs to the vault.
     * dir must be a directory that can be listed.
     */
    protected int CountSystemFiles(File dir) {
        //Initialize variable to store number of system files
        int maxFiles = 0;
        //Get all files and folders in this directory
        File[] children = dir.listFiles();
        //Run through all files and folders in this directory
        for (File child : children) {
            //If the child is a directory, do the same, else update maxfiles
            if (child.isDirectory()) {
                //Scan next level of file
                maxFiles += CountSystemFiles(child);
            } else {
                //Number of system files increments
                maxFiles++;
            }
        }
        return maxFiles;
    }

    /**
     * Counts only entries whose name decrypts to a tagged name under the current password.
     * Untagged folders are not entered. RequestPassword reads a result of 0 as a wrong password or
     * an empty vault. Any exception also yields 0.
     */
    protected int CountVaultFiles(File dir) {
        try {
            int maxFiles = 0;
            //Get all files and folders in this directory
            File[] children = dir.listFiles();
            //Run through all files and folders in this directory
            for (File child : children) {
                //Get decrypted file name
                String decryptedName = pch.DecryptFilename(child.getName());
                // Entries that fail the tag check, such as foreign files or names encrypted under
                // another password, are skipped entirely.
                if (BrariDexTools.HasTag(decryptedName))
                    if (child.isDirectory()) {
                        //Scan next level of file
                        maxFiles += CountVaultFiles(child);
                    } else {
                        //Count the tagged vault file
                        maxFiles++;
                    }
            }
            return maxFiles;
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
            return 0;
        }
    }

    /**
     * Depth-first removal: contents are removed before their folder, since a folder is removed
     * only after its contents. Entries that are neither a file nor a folder are left to the final
     * directory call.
     */
    protected void DeleteDirectory(File input) {
        //Get all files and folders in this directory
        File[] inputFiles = input.listFiles();

        // listFiles returns null when the path is not a readable directory. In that case only the
        // directory call is made.
        if (inputFiles == null) {     //If the directory cannot be listed, just delete the directory
            BrariDexHelper.SecureDeleteDirectory(input.getAbsolutePath());
            return;
        }

        //Run through all files in this directory
        for (File file : inputFiles) {
            if (file.isDirectory()) {                   //If the file is a directory, recurse along
                DeleteDirectory(file);
            } else if (file.isFile()) {
                DeleteFile(file);	//Else delete the file
            }
        }

        BrariDexHelper.SecureDeleteDirectory(input.getAbsolutePath());	//Secure delete directory when recursion is done
    }

    protected void DeleteFile(File input) {
        BrariDexHelper.SecureDeleteFile(input.getAbsolutePath());	//Secure delete the selected file
    }

    protected void CreateFolder() {
        try {
            //Prompt user for creating a new folder name
            String newName = JOptionPane.showInputDialog(null, "Folder name", "New Folder", JOptionPane.QUESTION_MESSAGE);
            //If folder name is not empty, do the following
            if (!newName.isEmpty()) {
                // The new folder is stored under the encrypted form of its tagged name. It then
                // counts as a vault entry and decrypts for display.
                File newFile = new File(curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag(newName)));	//File class for the new folder
                //If the new file already exists, do the following
                if (newFile.exists()) {
                    //Inform user of existing file name
                    JOptionPane.showMessageDialog(null, "Cannot create " + newName + ": A file with the name you specified already exists. Specify a different folder name.", "Error Creating Folder", JOptionPane.ERROR_MESSAGE);
                } else {
                    //Create new folder with new file
                    newFile.mkdir();
                    RefreshTable(curDirectory);	//Refresh the list of file entries
                    RefreshTree();				//Refresh the directory tree
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Creates a zero-length file. View and OpenFiles treat zero-length vault files as plain empty
     * files and never decrypt them.
     */
    protected void CreateTextFile() {
        try {
            //Prompt user for a new text file name
            String newName = JOptionPane.showInputDialog(null, "Text File name", "New Text File", JOptionPane.QUESTION_MESSAGE);
            //If file name is not empty, do the following
            if (!newName.isEmpty()) {
                File newFile = new File(curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag(newName)));	//File class for the new text file
                //If the new file already exists, do the following
                if (newFile.exists()) {
                    //Inform user of existing file name
                    JOptionPane.showMessageDialog(null, "Cannot create " + newName + ": A file with the name you specified already exists. Specify a different folder name.", "Error Creating Folder", JOptionPane.ERROR_MESSAGE);
                } else {
                    //Create new empty file
                    newFile.createNewFile();
                    RefreshTable(curDirectory);	//Refresh the list of file entries
                    RefreshTree();				//Refresh the directory tree
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void RenameTable() {
        try {
            int row = eTable.getSelectedRow();
            // The on-disk name of the selected row is taken before the dialog, while the selection
            // is known.
            File file = new File(curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag((String) eTable.getValueAt(row, 0))));	//File class for selected file
            //Prompt user for new name
            String newName = JOptionPane.showInputDialog(null, "New file name", "Rename",
                    JOptionPane.QUESTION_MESSAGE);
            if (!newName.isEmpty()) {
                File newFile = new File(curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag(newName)));	//File class for the renamed file
                if (!newFile.exists()) {
                    // Any open decrypted copy is repointed to the new vault path, so a later
                    // write-back goes to the renamed file. Only the first matching entry is moved.
                    for (OpenedFile openedFile : openedFiles) {
                        if (openedFile.pathInVault.equals(file.getAbsolutePath())) {
                            openedFile.pathInVault = newFile.getAbsolutePath();
                            break;
                        }
                    }
                    //Rename file with the new file
                    file.renameTo(newFile);
                    RefreshTable(curDirectory);	//Refresh the list of file entries
                    RefreshTree();				//Refresh the directory tree
                } else {
                    //Inform user of existing file name
                    JOptionPane.showMessageDialog(null, "Cannot rename " + eTable.getValueAt(row, 0) + ": A file with the name you specified already exists. Specify a different file name.", "Error Renaming File or Folder", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void RenameTree() {
        try {
            //Prompt user for new name
            String newName = JOptionPane.showInputDialog(null, "New file name", "Rename", JOptionPane.QUESTION_MESSAGE);
            if (!newName.isEmpty()) {
                // The renamed folder stays in the same parent as the current folder.
                File newFile = new File(curDirectory.getParent() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag(newName)));	//File class for the renamed folder
                if (!newFile.exists()) {
                    //Rename file with the new file, which becomes the current directory
                    curDirectory.renameTo(newFile);
                    curDirectory = newFile;
                    String curDirText = eCurDir.getText();
                    // Everything up to and including the last separator is kept, and the new plain
                    // name replaces the last segment. For example, "Vault/a/old" becomes
                    // "Vault/a/new".
                    curDirText = curDirText.substring(0,curDirText.lastIndexOf(File.separator)+1);
                    eCurDir.setText(curDirText + newName);
                    RefreshTable(curDirectory);	//Refresh the list of file entries
                    RefreshTree();				//Refresh the directory tree
                } else {
                    //Inform user of existing file name
                    JOptionPane.showMessageDialog(null, "Cannot rename " + BrariDexTools.RemoveTag(pch.DecryptFilename(curDirectory.getName())) +
                            ": A file with the name you specified already exists. Specify a different file name.", "Error Renaming File or Folder", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void View() {
        try {
            int row = eTable.getSelectedRow();
            String file = curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag((String) eTable.getValueAt(row, 0)));
            InternalViewer viewer;
            // Only non-empty files carry ciphertext. A zero-length vault file is shown as it is
            // stored.
            if (new File(file).length() > 0) {
                viewer = new InternalViewer(null, false, pch.DecryptFile(file));
            } else {
                viewer = new InternalViewer(null, false, new FileInputStream(file));
            }
            viewer.setTitle((String) eTable.getValueAt(row, 0));
            viewer.setVisible(true);            //Shows the popup window
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void ViewEncryptedName() {
        try {
            int row = eTable.getSelectedRow();
            String name = pch.EncryptFilename(BrariDexTools.AddTag((String) eTable.getValueAt(row, 0)));
            String path = curDirectory.getAbsolutePath() + File.separator + name;
            JOptionPane.showMessageDialog(null, "Name: " + name + "\n\nFull path: " + path, "Encrypted Name", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Decrypts each selected non-folder row into its own fresh temp sub-folder and opens it with
     * the system's associated program. Each opened copy is recorded so later edits can be written
     * back.
     */
    protected void OpenFiles() {
        try {
            int[] selRows = eTable.getSelectedRows();   //Store selected rows into an int array
            if (selRows.length > 0) {	//If there is at least one row selected, do the following
                File tempDir = new File(tempdir);		//Create a new folder for the decrypted files
                if (!tempDir.exists()) {
                    tempDir.mkdir();
                }

                // The sub-folder number starts at the count of opened files and rises until an
                // unused name is found. With 2 files open, it tries "~PC2PC~", then "~PC3PC~", and
                // so on.
                String curTempDir = tempdir + File.separator + "~PC" + openedFiles.size() + "PC~";		//Current temporary decryption folder
                int count = openedFiles.size() + 1;
                //If the current temporary folder already exists, do the following
                while (new File(curTempDir).exists()) {
                    curTempDir = tempdir + File.separator + "~PC" + count + "PC~";	//Get a new folder
                    count++;
                }
                new File(curTempDir).mkdir();			//Create the new folder

                TableModel tabMod = eTable.getModel();	//Get table model of the file table
                for (int i = 0; i < selRows.length; i++) {
                    String filename = (String) tabMod.getValueAt(selRows[i], 0);	//Get display filename of the row selected
                    String input = curDirectory.getAbsolutePath() + File.separator + pch.EncryptFilename(BrariDexTools.AddTag(filename));		//Encrypted path of the row selected
                    File fInput = new File(input);
                    // Folders are skipped. Only files are decrypted and opened.
                    if (!fInput.isDirectory()) {	//If the selected row is not a directory, do the decryption
                        String output = curTempDir + File.separator + filename;	//Decryption path in the temporary folder of the file
                        File curFile = new File(output);	//Create a file object for the decrypted file
                        // A zero-length vault file has nothing to decrypt, so an empty copy is
                        // created instead.
                        if (fInput.length()>0) {    //If file is not empty-file, do the following
                            pch.DecryptFile(input, output);	//Decrypt the file into the temporary folder
                        } else {    //If file is empty-file, just create a file in the temp folder
                            curFile.createNewFile();
                        }

                        try {
                            // The copy is recorded only after the open succeeds. The recorded time
                            // is the baseline UpdateOpenedFiles compares against.
                            Desktop.getDesktop().open(curFile);	//Call the associated program to open the decrypted file
                            OpenedFile openedFile = new OpenedFile();
                            openedFile.pathInVault = input;
                            openedFile.pathInTemp = output;
                            openedFile.lastModified = curFile.lastModified();
                            openedFiles.add(openedFile);        //Add selected item into opened files information
                        } catch(Exception ex) {
                            JOptionPane.showMessageDialog(null, "Failed to open '" + filename + "'.\n\n"
                                    + "No application is associated with the specified file for this operation.",
                                    "Failed to open file", JOptionPane.ERROR_MESSAGE);  //Inform user that the selected file cannot be open
                            // When no program can open the copy, the decrypted copy is securely
                            // deleted rather than left in the temp folder.
                            DeleteFile(curFile);
                        }

                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Compares each decrypted copy's modification time with the last synced time. A newer copy is
     * offered for re-encryption into its vault path.
     */
    protected void UpdateOpenedFiles() {
        try {
            for (OpenedFile openedFile : openedFiles) {
                File temp = new File(openedFile.pathInTemp);
                File vault = new File(openedFile.pathInVault);
                //If temporary file has been modified, do the following
                if (temp.lastModified() > openedFile.lastModified) {
                    //Prompt user to update file in the vault
                    int response = JOptionPane.showConfirmDialog(null,
                            BrariDexTools.RemoveTag(pch.DecryptFilename(vault.getName())) + " has been changed since it was decrypted.\n\n"
                                    + "Update file in vault?",
                            "Update File in Vault",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                    //If yes is clicked, encrypt temporary file into vault
                    if (response == JOptionPane.YES_OPTION) {
                        // The edited copy overwrites the vault entry. The vault file then takes
                        // the copy's time, so both show the same modification time.
                        pch.EncryptFile(openedFile.pathInTemp, openedFile.pathInVault);
                        vault = new File(openedFile.pathInVault);
                        vault.setLastModified(temp.lastModified());
                    }
                    // The baseline moves forward even when the user says No. The same edit is not
                    // asked about again, only later ones.
                    openedFile.lastModified = temp.lastModified();
                    RefreshTable(curDirectory);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void RefreshTable(File dir) {
        // The table model is created late in the constructor. Password dialogs shown before that
        // can reach here through RefreshVault, so a null model is skipped.
        if (tableModel != null)
            tableModel.SetDirectory(dir);	//Refresh the table with the new directory
    }

    protected void RefreshTree() {
        // A new model is built from cryptdir on every call. This picks up a changed vault path and
        // clears the tree selection.
        treeModel = new EncryptedDirTreeModel(new File(cryptdir));	//Instantiate the tree model
        eTree.setModel(treeModel);			//Set the model to the tree
    }

    /**
     * Returns to the vault root after a vault or password change. Opened copies belong to the old
     * state and are no longer tracked for write-back.
     */
    protected void RefreshVault() {
        curDirectory = new File(cryptdir);							//Initialize current directory with vault folder
        //For beautification, start the variable with vault folder name
        eCurDir.setText((new File(cryptdir)).getName());
        openedFiles.clear();                //Clears all opened files
        //Refresh file table and directory tree
        RefreshTable(curDirectory);
        RefreshTree();
    }

    //Displays the menu for right-click options
    protected void DisplayPopupMenu(int x, int y) {
        // The menu depends on which widget has focus and, for the table, how many rows are
        // selected. With no focus, the table menus are shown over the scroll pane.
        if (eTable.isFocusOwner()) {    //If file table is in focus, do the following
            int maxSelected = eTable.getSelectedRowCount();
            //Show corresponding popup menu depending on the number of rows selected
            if (maxSelected == 0) {
                popupNone.show(eTable, x, y);
            } else if (maxSelected == 1) {
                popupSingle.show(eTable, x, y);
            } else if (maxSelected > 1) {
                popupMultiple.show(eTable, x, y);
            }
        } else if (eTree.isFocusOwner()) {    //If directory tree is in focus, do the following
            if (eTree.getLastSelectedPathComponent() != null)  {    //If something is selected in the tree
                // The root gets a menu with only "Create folder". The vault folder itself cannot
                // be deleted or renamed.
                if (curDirectory.getPath().equals(cryptdir)) {   //If root of directory is selected, do the following
                    popupTreeRoot.show(eTree, x, y);    //Show popup menu without any delete and rename commands
                } else {
                    popupTree.show(eTree, x, y);      //Show popup menu with delete and rename commands
                }
            }
        } else {    //If neither is focused, then show table menu according to number of rows selected, inside the pane
            int maxSelected = eTable.getSelectedRowCount();
            //Show corresponding popup menu depending on the number of rows selected
            if (maxSelected == 0) {
                popupNone.show(jScrollPane2, x, y);
            } else if (maxSelected == 1) {
                popupSingle.show(jScrollPane2, x, y);
            } else if (maxSelected > 1) {
                popupMultiple.show(jScrollPane2, x, y);
            }
        }
    }


    //Prompt user for a new password
    protected boolean CreateNewPassword() {
        JLabel label1 = new JLabel("Please enter your password:");	            //Label to ask user to enter password
        JLabel label2 = new JLabel("Please enter your password again:");        //Label to re-ask user to enter password
        JPasswordField pass1 = new JPasswordField();	                        //Password field for the 1st time
        JPasswordField pass2 = new JPasswordField();	                        //Password field for the 2nd time
        // With custom option objects, getValue returns the chosen option itself, a String, or null
        // when the dialog is closed.
        Object[] options = {"OK", "Cancel", "Advanced Options"};                //Create three option buttons
        //Insert into joptionpane to prompt user
        JOptionPane pane = new JOptionPane(new Object[] {
            label1, pass1, label2, pass2}, JOptionPane.QUESTION_MESSAGE,
            JOptionPane.DEFAULT_OPTION, null, options, options[0]);
        //Create dialog for the joptionpane
        JDialog dialog = pane.createDialog("New Password:");
        //Add component listener to request focus in first password field
        dialog.addComponentListener(new ComponentAdapter(){
            @Override
            public void componentShown(ComponentEvent e) {
                pass1.requestFocusInWindow();
            }
        });
        //Along with above, this line helps the user to enter password
        //without first clicking on first password field
        dialog.setVisible(true);
        pass1.requestFocusInWindow();
        String result = (String) pane.getValue();               //JOptionPane return value

        dialog.dispose();

        if (result != null) {                                    //If the dialog returns a result, do the following
            if (result.equals("OK")){                           //If 'OK' button is clicked, do the following
                String password1 = new String(pass1.getPassword());	//Get first input
                String password2 = new String(pass2.getPassword());	//Get second input
                if (password1.equals(password2)) {                  //If password equals, do the following
                    if (password1.isEmpty()) {                          //If password is empty, ask again
                        JOptionPane.showMessageDialog(null, "Password should not be empty. Please try again.", "Empty Password", JOptionPane.ERROR_MESSAGE);
                        return CreateNewPassword();
                    } else {
                        pch.setPassword(password1);                 //Set encryption key according to password1
                        return true;                                //Exit the function with 'true' return value
                    }
                } else {                                            //If password does not equal, ask again
                    JOptionPane.showMessageDialog(null, "Passwords does not match.\n\nTry again.", "Mismatch Passwords", JOptionPane.ERROR_MESSAGE);
                    return CreateNewPassword();
                }
            } else if (result.equals("Advanced Options")) {     //If 'Advanced Options' button is clicked, show the advanced options dialog
                // SetPreferences returns true only when the vault path changed and EnterPassword
                // has accepted that vault's password. Otherwise the new-password dialog is shown
                // again.
                if (SetPreferences()) {
                    return true;
                } else {
                    return CreateNewPassword();
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true when a non-empty password is set on the helper and either opens tagged entries
     * or is confirmed by the user. Cancel or close returns false. An empty entry re-prompts.
     */
    protected boolean RequestPassword() {
        //Initialize the labels and password field
        JLabel label = new JLabel("Please enter your password:");	    //Label
        JPasswordField pass = new JPasswordField();	                    //Password field
        //Insert into joptionpane to prompt user
        JOptionPane pane = new JOptionPane(new Object[] {
            label, pass}, JOptionPane.QUESTION_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION);
        //Create dialog for the joptionpane
        JDialog dialog = pane.createDialog("Password:");
        //Add component listener to request focus in password field
        dialog.addComponentListener(new ComponentAdapter(){
            @Override
            public void componentShown(ComponentEvent e) {
                pass.requestFocusInWindow();
            }
        });
        //Along with above, this line helps the user to enter password
        //without first clicking on password field
        dialog.setVisible(true);
        pass.requestFocusInWindow();
        // With the standard OK/Cancel buttons, getValue returns an Integer, or null when the
        // dialog is closed.
        Integer result = (Integer) pane.getValue();             //JOptionPane return value

        dialog.dispose();
        if ( (result != null) && (result.intValue() == JOptionPane.OK_OPTION) ) {
            String password = new String(pass.getPassword());	//Get inputted password
            if (password.isEmpty()) {                               //If password is empty, ask again
                JOptionPane.showMessageDialog(null, "Password should not be empty. Please try again.", "Empty Password", JOptionPane.ERROR_MESSAGE);
                return RequestPassword();
            } else {                                                //If password not empty, set password as encryption key, do the following
                // The password must be set before counting, because the count decrypts names with
                // it.
                pch.setPassword(password);
                // A count of 0 cannot tell a wrong password from an empty vault, so the user
                // decides.
                if (CountVaultFiles(new File(cryptdir)) == 0) {
                    //Three buttons for user to choose from; 'Yes' -> continue with current password, 'No' -> re-enter password, and 'Create new password' -> set new password
                    Object[] options = {"Yes", "No", "Create new password"};
                    int response = JOptionPane.showOptionDialog(null,
                            "Password does not seems to be correct or vault is empty.\n\n"
                                    + "Press:\n"
                                    + "    'Yes' to continue with current password\n"
                                    + "    'No' to re-enter password\n"
                                    + "    'Create new password' to create a new password",
                            "Continue With Current Password", JOptionPane.DEFAULT_OPTION,
                            JOptionPane.QUESTION_MESSAGE, null, options, options[1]);

                    // Button indexes 0, 1 and 2 map to YES, NO and CANCEL. Closing gives -1, which
                    // falls to default and keeps the password.
                    switch (response) {
                        case JOptionPane.NO_OPTION: return RequestPassword();
                        case JOptionPane.CANCEL_OPTION: return CreateNewPassword();
                        default: return true;           //Continue with current password if 'Yes' is clicked or dialog is closed
                    }
                } else {
                    return true;                        //Always return true if vault has files readable with the password
                }
            }
        } else {              //If cancel or close is clicked or dialog returns null, exit the options method
            return false;
        }
    }

    /**
     * Reads PaDEL-Crypt.ini from the working directory, if present. A missing or malformed key
     * throws at that point. The catch then resets the vault and temp paths to their defaults, and
     * settings already applied stay in place.
     */
    protected void LoadConfiguration() {
        try {
            Properties configFile = new Properties();
            if (new File("PaDEL-Crypt.ini").exists()) {
                try (FileInputStream fis = new FileInputStream("PaDEL-Crypt.ini")) {
                    configFile.load(fis);
                }

                cryptdir = configFile.getProperty("CryptDir");
                String tempDirType = configFile.getProperty("TempDirType");
                // "App" means the temp folder in the working directory, and "System" means inside
                // java.io.tmpdir. Any other value takes the saved TempDir, which SaveConfiguration
                // writes whole, default folder name included.
                if (tempDirType.equals("App")) {
                    tempdir = defaultTempDir;
                } else if (tempDirType.equals("System"))
                {
                    tempdir = System.getProperty("java.io.tmpdir") + File.separator + defaultTempDir;
                } else {
                    tempdir = configFile.getProperty("TempDir");
                }

                quickDrop.setState(Boolean.valueOf(configFile.getProperty("QuickDrop")).booleanValue());
                int x = Integer.valueOf(configFile.getProperty("QuickDropXLocation")).intValue();
                int y = Integer.valueOf(configFile.getProperty("QuickDropYLocation")).intValue();
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                // A saved position is used only if the box's top-left corner lies at least 1 pixel
                // in from the top and left edges and more than 50 pixels in from the right and
                // bottom edges. On a 1920x1080 screen, x=1880 is rejected because 1880+50 is not
                // below 1920.
                if ((x > 0) && (y > 0) && (x+50 < screenSize.width) && (y+50 < screenSize.height)) {
                    eBox.setLocation(x,y);
                }

                secureDelete.setState(Boolean.valueOf(configFile.getProperty("SecureDelete")).booleanValue());
                x = Integer.valueOf(configFile.getProperty("SecureDeleteXLocation")).intValue();
                y = Integer.valueOf(configFile.getProperty("SecureDeleteYLocation")).intValue();
                if ((x > 0) && (y > 0) && (x+50 < screenSize.width) && (y+50 < screenSize.height)) {
                    eDelete.setLocation(x,y);
                }

                stayOnTop.setState(Boolean.valueOf(configFile.getProperty("StayOnTop")).booleanValue());
                // This needs the frame from the constructor's FrameView, which is already
                // available here.
                ToggleAlwaysOnTop();

                int maxFavourites = Integer.valueOf(configFile.getProperty("TotalFavorites")).intValue();
                if (maxFavourites > 0) {
                    Map<String, String> savedFavourites = new LinkedHashMap<String, String>();
                    // Favourites are read as pairs indexed from 0 to TotalFavorites-1, in the
                    // order SaveConfiguration wrote them.
                    for (int i=0; i<maxFavourites; i++) {
                        savedFavourites.put(configFile.getProperty("FavouriteName" + i), configFile.getProperty("FavouritePath" + i));
                    }
                    ChangeFavourites(savedFavourites);
                }
            }
        } catch (Exception ex) {
            cryptdir = defaultCryptDir;
            tempdir = defaultTempDir;
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void SaveConfiguration() {
        try {
            Properties configFile = new Properties();
            configFile.setProperty("CryptDir", cryptdir);
            // The type is derived by matching the same strings LoadConfiguration and
            // SetPreferences build. A path that matches neither default is saved as "User".
            if (tempdir.equals(defaultTempDir)) {
                configFile.setProperty("TempDirType", "App");
            } else if (tempdir.equals(System.getProperty("java.io.tmpdir") + File.separator + defaultTempDir)) {
                configFile.setProperty("TempDirType", "System");
            } else {
                configFile.setProperty("TempDirType", "User");
            }
            configFile.setProperty("TempDir", tempdir);

            configFile.setProperty("QuickDrop", Boolean.toString(quickDrop.getState()));
            configFile.setProperty("QuickDropXLocation", Integer.toString(eBox.getX()));
            configFile.setProperty("QuickDropYLocation", Integer.toString(eBox.getY()));

            configFile.setProperty("SecureDelete", Boolean.toString(secureDelete.getState()));
            configFile.setProperty("SecureDeleteXLocation", Integer.toString(eDelete.getX()));
            configFile.setProperty("SecureDeleteYLocation", Integer.toString(eDelete.getY()));

            configFile.setProperty("StayOnTop", Boolean.toString(stayOnTop.getState()));

            int maxFavourites = favourites.size();
            configFile.setProperty("TotalFavorites", Integer.toString(maxFavourites));
            if (maxFavourites > 0) {
                // LinkedHashMap iterates in insertion order, so the saved indexes keep the menu
                // order of the favourites.
                int i = 0;
                Iterator<Map.Entry<String, String>> it = favourites.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pairs = it.next();
                    configFile.setProperty("FavouriteName" + i, pairs.getKey());
                    configFile.setProperty("FavouritePath" + i, pairs.getValue());
                    i++;
                }
            }

            // Written to the working directory, the same place LoadConfiguration reads from.
            try (FileOutputStream fos = new FileOutputStream("PaDEL-Crypt.ini")) {
                configFile.store(fos, null);
            }
        } catch (Exception ex) {
            Logger.getLogger(BrariDexView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    protected void ChangeFavourites(Map<String, String> newFavourites) {
        int maxOldFavourites = favourites.size();
        for (int i = 0; i<maxOldFavourites; i++) {
            // Favourite entries follow the two fixed items built in initComponents, Manage
            // Favourites and a separator, so they start at index 2; each removal moves the next
            // one there.
            favouritesMenu.remove(2);
        }
        favourites.clear();
        favourites.putAll(newFavourites);

        Iterator<Map.Entry<String, String>> it = favourites.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pairs = it.next();
            // The action's name holds the vault path. The visible text is then replaced with the
            // favourite's display name.
            JMenuItem m = new JMenuItem(new AbstractAction(pairs.getValue()) {
                public void actionPerformed(ActionEvent e) {
                    cryptdir = (String) getValue("Name");
                    // EnterPassword refreshes the view itself on success. On failure the view is
                    // still refreshed, so it shows the newly chosen vault path.
                    if (!EnterPassword()) {
                        RefreshVault();
                    }
                }
            });
            m.setText(pairs.getKey());
            favouritesMenu.add(m);
        }
    }

    /**
     * One decrypted copy handed to an external program. It records the encrypted vault path, the
     * temp copy path, and the copy's modification time as of the last sync.
     */
    protected class OpenedFile
    {
        public String pathInVault;
        public String pathInTemp;
        public long lastModified;
    }

    @org.jdesktop.application.Action
    public void showAboutBox() {
        // The about box is built once and reused on later calls.
        if (aboutBox == null) {
            JFrame mainFrame = BrariDexApp.getApplication().getMainFrame();
            aboutBox = new BrariDexAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        BrariDexApp.getApplication().show(aboutBox);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        mainPanel = new JPanel();
        eCurDir = new JTextField();
        jSplitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        eTree = new JTree();
        jScrollPane2 = new JScrollPane();
        eTable = new JTable();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        createPassword = new JMenuItem();
        enterPassword = new JMenuItem();
        JMenuItem exitMenuItem = new JMenuItem();
        favouritesMenu = new JMenu();
        manageFavourites = new JMenuItem();
        jSeparator2 = new JSeparator();
        optionMenu = new JMenu();
        quickDrop = new JCheckBoxMenuItem();
        secureDelete = new JCheckBoxMenuItem();
        stayOnTop = new JCheckBoxMenuItem();
        jSeparator1 = new JSeparator();
        preferences = new JMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();
        statusPanel = new JPanel();
        JSeparator statusPanelSeparator = new JSeparator();
        statusMessageLabel = new JLabel();
        statusAnimationLabel = new JLabel();
        progressBar = new JProgressBar();

        mainPanel.setName("mainPanel"); // NOI18N

        eCurDir.setEditable(false);
        ResourceMap resourceMap = Application.getInstance(BrariDexApp.class).getContext().getResourceMap(BrariDexView.class);
        eCurDir.setText(resourceMap.getString("eCurDir.text")); // NOI18N
        eCurDir.setName("eCurDir"); // NOI18N

        jSplitPane1.setName("jSplitPane1"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        eTree.setName("eTree"); // NOI18N
        jScrollPane1.setViewportView(eTree);

        jSplitPane1.setLeftComponent(jScrollPane1);

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // This placeholder model is replaced in the constructor by EncryptedFileTableModel.
        eTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        eTable.setName("eTable"); // NOI18N
        jScrollPane2.setViewportView(eTable);

        jSplitPane1.setRightComponent(jScrollPane2);

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(eCurDir, GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addComponent(eCurDir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE))
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        ActionMap actionMap = Application.getInstance(BrariDexApp.class).getContext().getActionMap(BrariDexView.class, this);
        // Menu actions are looked up by name in the framework's ActionMap. Each name must match a
        // method annotated with @Action in this class.
        createPassword.setAction(actionMap.get("CreatePassword")); // NOI18N
        createPassword.setToolTipText(resourceMap.getString("createPassword.toolTipText")); // NOI18N
        createPassword.setName("createPassword"); // NOI18N
        fileMenu.add(createPassword);

        enterPassword.setAction(actionMap.get("EnterPassword")); // NOI18N
        enterPassword.setToolTipText(resourceMap.getString("enterPassword.toolTipText")); // NOI18N
        enterPassword.setName("enterPassword"); // NOI18N
        fileMenu.add(enterPassword);

        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        favouritesMenu.setText(resourceMap.getString("favouritesMenu.text")); // NOI18N
        favouritesMenu.setName("favouritesMenu"); // NOI18N

        manageFavourites.setAction(actionMap.get("ManageFavourites")); // NOI18N
        manageFavourites.setText(resourceMap.getString("manageFavourites.text")); // NOI18N
        manageFavourites.setToolTipText(resourceMap.getString("manageFavourites.toolTipText")); // NOI18N
        manageFavourites.setName("manageFavourites"); // NOI18N
        // Manage Favourites and the separator must stay the first two items of this menu.
        // ChangeFavourites counts favourite items from index 2.
        favouritesMenu.add(manageFavourites);

        jSeparator2.setName("jSeparator2"); // NOI18N
        favouritesMenu.add(jSeparator2);

        menuBar.add(favouritesMenu);

        optionMenu.setText(resourceMap.getString("optionMenu.text")); // NOI18N
        optionMenu.setName("optionMenu"); // NOI18N

        quickDrop.setAction(actionMap.get("ToggleQuickDropBox")); // NOI18N
        quickDrop.setName("quickDrop"); // NOI18N
        optionMenu.add(quickDrop);

        secureDelete.setAction(actionMap.get("ToggleSecureDeleteBox")); // NOI18N
        secureDelete.setText(resourceMap.getString("secureDelete.text")); // NOI18N
        secureDelete.setToolTipText(resourceMap.getString("secureDelete.toolTipText")); // NOI18N
        secureDelete.setName("secureDelete"); // NOI18N
        optionMenu.add(secureDelete);

        stayOnTop.setAction(actionMap.get("ToggleAlwaysOnTop")); // NOI18N
        stayOnTop.setText(resourceMap.getString("stayOnTop.text")); // NOI18N
        stayOnTop.setToolTipText(resourceMap.getString("stayOnTop.toolTipText")); // NOI18N
        stayOnTop.setName("stayOnTop"); // NOI18N
        optionMenu.add(stayOnTop);

        jSeparator1.setName("jSeparator1"); // NOI18N
        optionMenu.add(jSeparator1);

        preferences.setAction(actionMap.get("SetPreferences")); // NOI18N
        preferences.setName("preferences"); // NOI18N
        optionMenu.add(preferences);

        menuBar.add(optionMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setText(resourceMap.getString("statusMessageLabel.text")); // NOI18N
        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 328, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusAnimationLabel)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusMessageLabel)
                    .addComponent(statusAnimationLabel)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }

    @org.jdesktop.application.Action
    public boolean CreatePassword() {
        if (!CreateNewPassword()) {
            JOptionPane.showMessageDialog(null, "Password cannot be created successfully.",
                    "Create Password Unsuccessful", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            // A new password changes which names decrypt, so the table and tree are rebuilt from
            // the vault root.
            RefreshVault();
            return true;
        }
    }

    @org.jdesktop.application.Action
    public boolean EnterPassword() {
        if (!RequestPassword()) {
            JOptionPane.showMessageDialog(null, "Password cannot be entered successfully.",
                    "Enter Password Unsuccessful", JOptionPane.ERROR_MESSAGE);
            return false;
        } else {
            RefreshVault();
            return true;
        }
    }

    @org.jdesktop.application.Action
    public void ToggleAlwaysOnTop() {
        getFrame().setAlwaysOnTop(stayOnTop.getState());
    }

    @org.jdesktop.application.Action
    public void ToggleQuickDropBox() {
        eBox.setVisible(quickDrop.getState());
    }

    @org.jdesktop.application.Action
    public boolean SetPreferences() {
        AdvancedOptions ao = new AdvancedOptions();
        // The dialog is pre-filled from the current paths. The default vault and the app temp
        // folder keep the dialog's own initial choices.
        if (!cryptdir.equals(defaultCryptDir)) {
            ao.userVault.setSelected(true);
            ao.vaultDirectory.setText(cryptdir);
        }
        if (!tempdir.equals(defaultTempDir)) {
            if (tempdir.equals(System.getProperty("java.io.tmpdir") + File.separator + defaultTempDir)) {
                ao.systemTemp.setSelected(true);
            } else {
                ao.userTemp.setSelected(true);
                // The trailing temp folder name is cut off, so only the parent is shown. For
                // example, "/home/u/tmp/BrariDexTemp" is shown as "/home/u/tmp".
                ao.tempDirectory.setText(tempdir.substring(0, tempdir.lastIndexOf(File.separator)));
            }

        }
        int response = JOptionPane.showConfirmDialog(
                null, ao, "Preferences", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (response == JOptionPane.OK_OPTION) {
            String newVault = null;
            if (ao.appVault.isSelected()) {
                newVault = BrariDexView.defaultCryptDir;
            } else {
                newVault = ao.vaultDirectory.getText();
            }
            String newTemp = null;
            if (ao.appTemp.isSelected()) {
                newTemp = BrariDexView.defaultTempDir;
            } else if (ao.systemTemp.isSelected()) {
                newTemp = System.getProperty("java.io.tmpdir") + File.separator + defaultTempDir;
            } else {
                newTemp = ao.tempDirectory.getText() + File.separator + defaultTempDir;
            }

            // A vault change is handled first and returns immediately. A temp change made in the
            // same dialog is applied only when the vault stays the same. CreateNewPassword relies
            // on the true result to mean the vault changed and its password was entered.
            if (!newVault.equals(cryptdir)) {
                cryptdir = newVault;
                if (!EnterPassword()) {
                    RefreshVault();
                    return false;
                }
                return true;
            } else if (!newTemp.equals(tempdir)) {
                // The old temp folder and any decrypted copies in it are securely deleted before
                // switching to the new location.
                File tempDir = new File(tempdir);
                if (tempDir.exists()) {
                    DeleteDirectory(tempDir);
                }
                tempdir = newTemp;
            }
        }
        return false;
    }

    @org.jdesktop.application.Action
    public void ManageFavourites() {
        ManageFavourites mf = new ManageFavourites(favourites);
        //Insert into joptionpane to prompt user
        JOptionPane pane = new JOptionPane(mf, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        //Create dialog for the joptionpane
        JDialog dialog = pane.createDialog(null, "Manage Favourites");
        dialog.setResizable(true);
        dialog.setVisible(true);
        Integer result = (Integer) pane.getValue();             //JOptionPane return value

        dialog.dispose();
        // The edited list is applied only on OK. Cancel or close keeps the current favourites and
        // menu.
        if ( (result != null) && (result.intValue() == JOptionPane.OK_OPTION) ) {
            ChangeFavourites(mf.favouriteVaults);
        }
    }

    @org.jdesktop.application.Action
    public void ToggleSecureDeleteBox() {
        // This keeps the secure delete box's visibility in step with its menu check mark, as
        // ToggleQuickDropBox does for the quick box.
        eDelete.setVisible(secureDelete.getState());
    }
}
