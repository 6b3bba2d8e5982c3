/*
 * Stand-in for net.iharder.dnd.FileDrop, which no package registry serves. It keeps only what
 * the program calls: a drop target on a component (and on the view inside it, when the component
 * is a scroll pane) that hands the files dropped from the desktop to a Listener.
 */
package net.iharder.dnd;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

public class FileDrop {

    public FileDrop(Component c, final Listener listener) {
        DropTargetAdapter dropListener = new DropTargetAdapter() {

            @Override
            public void dragEnter(DropTargetDragEvent evt) {
                // Only file lists are accepted; the desktop's text/uri-list arrives as one.
                if (evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    evt.acceptDrag(DnDConstants.ACTION_COPY);
                } else {
                    evt.rejectDrag();
                }
            }

            public void drop(DropTargetDropEvent evt) {
                if (!evt.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    evt.rejectDrop();
                    return;
                }
                evt.acceptDrop(DnDConstants.ACTION_COPY);
                try {
                    List<?> files = (List<?>) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    listener.filesDropped(files.toArray(new File[files.size()]));
                    evt.dropComplete(true);
                } catch (Exception ex) {
                    Logger.getLogger(FileDrop.class.getName()).log(Level.SEVERE, null, ex);
                    evt.dropComplete(false);
                }
            }
        };
        new DropTarget(c, dropListener);
        // A drop on the table inside a scroll pane counts as a drop on the pane.
        if (c instanceof JScrollPane && ((JScrollPane) c).getViewport().getView() != null) {
            new DropTarget(((JScrollPane) c).getViewport().getView(), dropListener);
        }
    }

    public interface Listener {

        void filesDropped(File[] files);
    }
}
