/*
 * A Swing panel that edits a map of vault names to paths, shown in a table with right-click menus.
 * The constructor copies the given map into favouriteVaults, builds the menus and installs
 * FavouritesTableModel over that map. Add, Edit and Delete change favouriteVaults and then call
 * UpdateFavouriteList, which refills the model's row lists from the map. Selected rows are matched
 * back to map entries by position, which relies on LinkedHashMap iterating in the same order the
 * model was filled.
 */
package braridex;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class ManageFavourites extends JPanel {

    private JPopupMenu popupNone;
    private JPopupMenu popupSingle;
    private FavouritesTableModel favouriteModel;

    /**
     * Public and edited in place. Insertion order gives the row order, and the keys are the unique
     * vault names.
     */
    public Map<String, String> favouriteVaults = new LinkedHashMap<String, String>();

    public ManageFavourites(Map<String, String> favouriteVaults) {

        // Copies the entries, so edits in this panel do not change the caller's map.
        this.favouriteVaults.putAll(favouriteVaults);

        initComponents();

        popupNone = new JPopupMenu();
        popupSingle = new JPopupMenu();

        // One Action instance is shared by both menus.
        Action addAction = new AbstractAction("Add") {

            @Override
            public void actionPerformed(ActionEvent e) {
                AddFavourite();
            }
        };

        popupNone.add(addAction);

        popupSingle.add(addAction);
        popupSingle.add(new AbstractAction("Edit") {

            @Override
            public void actionPerformed(ActionEvent e) {
                EditFavourite();
            }
        });
        popupSingle.add(new AbstractAction("Delete") {

            @Override
            public void actionPerformed(ActionEvent e) {
                DeleteFavourite();
            }
        });

        // popupNone is used for no selection, and popupSingle when one row is selected.
        favourites.add(popupNone);
        favourites.add(popupSingle);
        favourites.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Both press and release are checked because platforms differ on which event is
                // the popup trigger.
                if (e.isPopupTrigger()) {
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }
        });

        jScrollPane1.add(popupNone);
        // The scroll pane gets its own listener, so a right-click outside the table rows can still
        // offer Add.
        jScrollPane1.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    DisplayPopupMenu(e.getX(), e.getY());
                }
            }
        });

        // Replaces the four-column model set in initComponents.
        favouriteModel = new FavouritesTableModel(favouriteVaults);
        favourites.setModel(favouriteModel);
        favourites.setRowSelectionAllowed(true);

    }

    /**
     * Loops until a unique name is accepted, Cancel is chosen, or the user declines to re-enter.
     * The same AddFavourites panel is reused, so typed values survive each retry.
     */
    protected void AddFavourite() {

        int response;
        int yesno;

        AddFavourites af = new AddFavourites();

        do {

            response = JOptionPane.showConfirmDialog(null, af, "Add Favourite", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

            if (response == JOptionPane.OK_OPTION) {
                // Duplicates are refused because put would silently overwrite the existing path.
                if (!favouriteVaults.containsKey(af.vaultName.getText())) {
                    favouriteVaults.put(af.vaultName.getText(), af.vaultPath.getText());
                    break;
                } else {
                    yesno = JOptionPane.showConfirmDialog(null, "Vault name has already been used. Re-enter another name?", "Duplicate Vault Name", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

                    if (yesno == JOptionPane.NO_OPTION) {
                        break;
                    }
                }
            } else {
                break;
            }

        } while (true);

        // Runs on cancel too; the model is refilled either way.
        UpdateFavouriteList();

    }

    /**
     * Finds the entry by walking the map iterator to the selected row index; for example, row 2
     * takes two more next() calls after the first. It is reached from popupSingle, which appears
     * only when one row is selected.
     */
    protected void EditFavourite() {

        int selected = favourites.getSelectedRow();
        Map.Entry<String, String> pairs;

        Iterator<Map.Entry<String, String>> it = favouriteVaults.entrySet().iterator();

        pairs = it.next();

        for (int i = 0; i < selected; i++) {
            pairs = it.next();
        }

        AddFavourites af = new AddFavourites();

        // The name is locked, so put replaces the path of the same key instead of adding an entry,
        // and the row keeps its position.
        af.vaultName.setEnabled(false);
        af.vaultName.setText(pairs.getKey());
        af.vaultPath.setText(pairs.getValue());

        int response = JOptionPane.showConfirmDialog(null, af, "Edit Favourite", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

        if (response == JOptionPane.OK_OPTION) {
            favouriteVaults.put(af.vaultName.getText(), af.vaultPath.getText());
        }

        UpdateFavouriteList();

    }

    /**
     * Uses the same positional lookup as EditFavourite, and removes the entry with no
     * confirmation.
     */
    protected void DeleteFavourite() {

        int selected = favourites.getSelectedRow();
        Map.Entry<String, String> pairs;

        Iterator<Map.Entry<String, String>> it = favouriteVaults.entrySet().iterator();

        pairs = it.next();

        for (int i = 0; i < selected; i++) {
            pairs = it.next();
        }

        favouriteVaults.remove(pairs.getKey());

        UpdateFavouriteList();

    }

    protected void UpdateFavouriteList() {
        favouriteModel.SetFavourites(favouriteVaults);
    }

    /**
     * When the table has focus, the number of selected rows picks the menu; single selection keeps
     * that count at 0 or 1. Otherwise the Add-only menu opens on the scroll pane.
     */
    protected void DisplayPopupMenu(int x, int y) {

        if (favourites.isFocusOwner()) {
            int maxSelected = favourites.getSelectedRowCount();
            if (maxSelected == 0) {
                popupNone.show(favourites, x, y);
            } else if (maxSelected == 1) {
                popupSingle.show(favourites, x, y);
            }
        } else {
            popupNone.show(jScrollPane1, x, y);
        }

    }

    /**
     * Keeps names and paths as parallel lists, where index i is row i.
     */
    public class FavouritesTableModel extends AbstractTableModel {

        private List<String> names = new ArrayList<String>();
        private List<String> paths = new ArrayList<String>();
        protected String[] columnNames = {"No.", "Name", "Path"};
        /**
         * Declaring Integer for the "No." column lets JTable's default renderer treat it as a
         * number.
         */
        protected Class[] columnClasses = {Integer.class, String.class, String.class};

        public FavouritesTableModel(Map<String, String> favouriteVaults) {
            SetFavourites(favouriteVaults);
        }

        /**
         * Clears and refills both lists in map order, then fires a data change so the JTable
         * redraws every row.
         */
        public void SetFavourites(Map<String, String> favouriteVaults) {

            names.clear();
            paths.clear();

            Iterator<Map.Entry<String, String>> it = favouriteVaults.entrySet().iterator();
            Map.Entry<String, String> pairs;

            while (it.hasNext()) {
                pairs = it.next();
                names.add(pairs.getKey());
                paths.add(pairs.getValue());
            }

            fireTableDataChanged();

        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public int getRowCount() {
            return names.size();
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public Class getColumnClass(int col) {
            return columnClasses[col];
        }

        @Override
        public Object getValueAt(int row, int col) {
            switch (col) {
                case 0:
                    // Row numbers are 1-based and are only computed for display, never stored.
                    return row + 1;
                case 1:
                    return names.get(row);
                case 2:
                    return paths.get(row);
                default:
                    return null;
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        favourites = new JTable();

        setName("Form"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // This placeholder model is replaced in the constructor by FavouritesTableModel.
        favourites.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        favourites.setName("favourites"); // NOI18N
        // Single selection keeps Edit and Delete acting on one entry.
        favourites.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(favourites);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 649, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }

    private JTable favourites;
    private JScrollPane jScrollPane1;
}
