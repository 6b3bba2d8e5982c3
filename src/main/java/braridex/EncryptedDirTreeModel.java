package braridex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

/**
 * Tree model of the vault's folders. The root is the vault folder as given; the children of a
 * folder are its sub-folders whose names decrypt to tagged names, each shown by its plain name.
 * The view builds a new model on every refresh, so this one never changes and fires no events.
 */
public class EncryptedDirTreeModel implements TreeModel {

    protected File root;
    // Each folder is listed once for the life of the model, since the view builds a new one on
    // every refresh.
    private Map<Object, List<File>> listed = new HashMap<Object, List<File>>();

    public EncryptedDirTreeModel(File root) {
        this.root = root;
    }

    //Lists the vault folders inside the given folder
    protected List<File> GetChildren(Object parent) {
        if (listed.containsKey(parent)) {
            return listed.get(parent);
        }
        List<File> children = new ArrayList<File>();
        File[] files = ((File) parent).listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    if (file.isDirectory() && BrariDexTools.HasTag(BrariDexView.pch.DecryptFilename(file.getName()))) {
                        children.add(new EncryptedDirTreeFile((File) parent, file.getName()));
                    }
                } catch (Exception ex) {
                    Logger.getLogger(EncryptedDirTreeModel.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        listed.put(parent, children);
        return children;
    }

    public Object getRoot() {
        return root;
    }

    public Object getChild(Object parent, int index) {
        return GetChildren(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return GetChildren(parent).size();
    }

    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return GetChildren(parent).indexOf(child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
    }

    public void removeTreeModelListener(TreeModelListener l) {
    }
}
