/*
 * Sorts the encrypted-file table when its header is clicked. mouseClicked chooses the sort column
 * and direction and stores them in the model's sortCol and isSortAsc fields. It then refreshes the
 * header, sorts the model's filenames list in place with MyComparator, and tells the table its
 * data changed. MyComparator orders entries by their decrypted, untagged names or by file facts
 * read from the model's directory.
 */
package braridex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class EncryptedFileTableColumnListener extends MouseAdapter {

    protected JTable table;
    protected EncryptedFileTableModel model;

    public EncryptedFileTableColumnListener(JTable t, EncryptedFileTableModel m) {
        table = t;
        model = m;
    }

    public void mouseClicked(MouseEvent e) {
        TableColumnModel colModel = table.getColumnModel();
        // This is a view index, which differs from the model index once columns are moved; sortCol
        // holds the model index.
        int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
        // A click right of the last column finds no column
        int modelIndex = columnModelIndex < 0 ? -1 : colModel.getColumn(columnModelIndex).getModelIndex();
        if (modelIndex < 0) {
            return;
        }
        // Clicking the sorted column flips the direction, while another column becomes the sort
        // column in the current direction. Example: with Name ascending, a click on Size gives
        // Size ascending, and a second click gives Size descending.
        if (model.sortCol == modelIndex) {
            model.isSortAsc = !model.isSortAsc;
        } else {
            model.sortCol = modelIndex;
        }
        // Header values are reset from the model and the header is repainted, so its renderer
        // redraws the arrow for the new sort column.
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn column = colModel.getColumn(i);
            column.setHeaderValue(model.getColumnName(column.getModelIndex()));
        }
        table.getTableHeader().repaint();
        // The list is reordered in place, and the full table change that follows makes every row
        // be read again from the model.
        Collections.sort(model.filenames, new MyComparator(model.sortCol, model.isSortAsc));
        table.tableChanged(new TableModelEvent(model));
        table.repaint();
    }

    /**
     * Compares the stored encrypted names held in filenames; each comparison decrypts both names
     * and builds File objects in the model's directory.
     */
    protected class MyComparator implements Comparator {

        protected int sortCol = 0;
        protected boolean isSortAsc;

        public MyComparator(int sortCol, boolean sortAsc) {
            this.sortCol = sortCol;
            isSortAsc = sortAsc;
        }

        @Override
        public int compare(Object o1, Object o2) {
            try {
                // Any element that is not a String, and any exception below, compares as equal.
                if (!(o1 instanceof String) || !(o2 instanceof String)) {
                    return 0;
                }
                String e1 = (String) o1;
                String e2 = (String) o2;
                File f1 = new File(model.dir, e1);
                File f2 = new File(model.dir, e2);
                String s1 = BrariDexTools.RemoveTag(BrariDexView.pch.DecryptFilename(e1));
                String s2 = BrariDexTools.RemoveTag(BrariDexView.pch.DecryptFilename(e2));
                int result = 0;
                switch (sortCol) {
                    case 0: // Name
                        result = s1.compareToIgnoreCase(s2);
                        break;
                    case 1: // Size
                        // Size compares lengths on disk; folders take part with whatever length
                        // File reports for them.
                        Long l1 = f1.length();
                        Long l2 = f2.length();
                        result = l1.compareTo(l2);
                        break;
                    case 2: // Type
                        // A file's type is the part of its name after the last dot
                        String t1 = new String("File");
                        if (f1.isDirectory()) {
                            // In ascending order the leading "!" puts folders ahead of types
                            // starting with a letter or digit: "!File Folder" comes before "docx"
                            // and "File".
                            t1 = new String("!File Folder");
                        }
                        String t2 = new String("File");
                        if (f2.isDirectory()) {
                            t2 = new String("!File Folder");
                        }
                        // The extension comes from the decrypted name, after the last dot:
                        // "a.tar.gz" gives "gz", and a name without a dot keeps "File".
                        int index = s1.lastIndexOf(".");
                        if (index != -1 && !f1.isDirectory()) {
                            t1 = s1.substring(index + 1);
                        }
                        index = s2.lastIndexOf(".");
                        if (index != -1 && !f2.isDirectory()) {
                            t2 = s2.substring(index + 1);
                        }
                        result = t1.compareToIgnoreCase(t2);
                        break;
                    case 3: // Date modified
                        Date d1 = new Date(f1.lastModified());
                        Date d2 = new Date(f2.lastModified());
                        result = d1.compareTo(d2);
                        break;
                    default:
                        return 0;
                }

                // Descending order negates the result, which also puts folders after files under
                // Type.
                if (!isSortAsc) {
                    result = -result;
                }
                return result;
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public boolean equals(Object obj) {
            // Two comparators count as equal when their directions match, whatever their columns.
            if (obj instanceof MyComparator) {
                MyComparator compObj = (MyComparator) obj;
                return (compObj.isSortAsc == isSortAsc);
            }
            return false;
        }
    }
}
