/*
 * Static helpers that show modal error, message, warning, detail, yes/no and selection dialogs.
 * Every public method ends by handing a Runnable to AHSwingUtilities.invokeOnEDTSync, and any
 * method that returns a value reads it back once that call returns. The error overloads funnel
 * from component or throwable forms into the Window form, which builds the private ErrorDialog
 * with a hidden details area the user can toggle. A UserErrorException supplies its own message
 * and description instead of a stack trace. Titles and button labels come from the shared
 * localizer using fixed keys.
 */
package de.ralrolix.swing;

import de.ralrolix.base.AHLib;
import de.ralrolix.base.Localizer;
import de.ralrolix.misc.MiscUtil;
import de.ralrolix.misc.Ref;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Dialogs {
    /**
     * Shared by every dialog here and by the nested classes for title and label lookups.
     */
    private final static Localizer localizer = AHLib.localizer;

    /**
     * Shows the message with no details, since a null detail makes ErrorDialog leave out both the
     * details area and its button.
     */
    public static void showErrorDialog(final Component component, final String message) {
        // The cast picks the String-detail overload, because a bare null would be ambiguous
        // between the String and Throwable overloads.
        showErrorDialog(component, message, (String)null);
    }
    
    /**
     * A UserErrorException replaces the given message with its own message and uses its
     * description as the detail; any other throwable keeps the given message and shows its stack
     * trace text as the detail.
     */
    public static void showErrorDialog(final Component component, final String message, final Throwable e) {
        if(e instanceof UserErrorException) {
            UserErrorException uee = (UserErrorException)e;
            showErrorDialog(component, uee.getMessage(), uee.getDescription());
        } else {
            showErrorDialog(component, message, MiscUtil.getStackTraceAsString(e));
        }
    }

    /**
     * The dialog message is Throwable.toString(), which is the class name followed by the message
     * if there is one.
     */
    public static void showErrorDialog(final Component component, final Throwable e) {
        showErrorDialog(component, ""+e, e);
    }
    
    /**
     * Resolves the component to its enclosing window so the dialog is owned by it; a null
     * component, or one not inside a window, gives a null window and thus an unowned dialog.
     */
    public static void showErrorDialog(final Component component, final String message, final String detail) {
    	Window windowAncestor = null;
        if(component != null)
            windowAncestor = SwingUtilities.getWindowAncestor(component);
        showErrorDialog(windowAncestor, message, detail);
    }
 
    /**
     * ErrorDialog is modal, so setVisible(true) blocks inside run() until the dialog is hidden;
     * it is disposed then.
     */
    public static void showErrorDialog(final Window window, final String message, final String detail) {
        AHSwingUtilities.invokeOnEDTSync(new Runnable() {
            
            public void run() {
                ErrorDialog dialog = ErrorDialog.create(window, message, detail);
                dialog.setVisible(true);
                dialog.dispose();
            }
        });
    }
    
    public static void showMessageDialog(final Component component, final String message) {
        AHSwingUtilities.invokeOnEDTSync(new Runnable() {
            
            public void run() {
                String title = localizer.getLocalizedString("message");
                // showConfirmDialog with DEFAULT_OPTION shows only an OK button, and its return
                // value is ignored, so this acts as a plain notice.
                JOptionPane.showConfirmDialog(component, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
            }
        });
    }
    
    public static void showWarningDialog(final Component component, final String message) {
        AHSwingUtilities.invokeOnEDTSync(new Runnable() {
            
            public void run() {
                String title = localizer.getLocalizedString("warning");
                // Same OK-only pattern as showMessageDialog, with the warning icon and the
                // localized "warning" title.
                JOptionPane.showConfirmDialog(component, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }
        });
    }
    
    /**
     * With a non-null detailOpt the option pane gets a two-element array, which JOptionPane stacks
     * vertically: the message on top and a read-only, scrollable 40-column by 20-row text area
     * below. messageType is passed straight through as a JOptionPane message type.
     */
    public static void showDetailedDialog(final Component component, final String title, final String message, final String detailOpt, final int messageType) {
        AHSwingUtilities.invokeOnEDTSync(new Runnable() {
            public void run() {
                Object messageObject = message;
                if(detailOpt != null) {
                    JTextArea detailArea = new JTextArea();
                    detailArea.setText(detailOpt);
                    detailArea.setColumns(40);
                    detailArea.setRows(20);
                    detailArea.setEditable(false);
                    messageObject = new Object[] {message, new JScrollPane(detailArea)};
                }
                JOptionPane.showMessageDialog(component, messageObject, title, messageType);
            }
        });
    }

    /**
     * Returns true only when the user picks Yes; No or closing the dialog yields false. The answer
     * travels in the runnable's field and is read right after invokeOnEDTSync returns, so this
     * relies on that call having run the runnable by then.
     */
    public static boolean showConfirmDialog(Component component, String message) {
        ConfirmDialogRunnable confirmDialogRunnable = new ConfirmDialogRunnable(component, message);
        AHSwingUtilities.invokeOnEDTSync(confirmDialogRunnable);
        return confirmDialogRunnable.result;
    }
    
    /**
     * Preselects the first element in iteration order; items must not be empty, because next() on
     * an empty iterator throws NoSuchElementException.
     */
    public static <T> T showSelectDialog(String message, Collection<T> items, Window owner) {
        return showSelectDialog(message, items, items.iterator().next(), owner);
    }
    
    /**
     * Returns the chosen element, or null if the user cancels. The Ref carries the answer out
     * because the anonymous Runnable cannot assign a local variable, and the unchecked cast relies
     * on the options array being built from items.
     */
    @SuppressWarnings("unchecked")
    public static <T> T showSelectDialog(final String message, final Collection<T> items, final T initItem, final Window owner) {
        final Ref<Object> result = new Ref<Object>();
        AHSwingUtilities.invokeOnEDTSync(new Runnable() {
            public void run() {
                String title = localizer.getLocalizedString("select");
                Object selected = JOptionPane.showInputDialog(owner, message, title, JOptionPane.QUESTION_MESSAGE, null, items.toArray(), initItem);
                result.set(selected);
            }
        });
        return (T) result.get();
    }
    
    /**
     * Holds the answer in a public field so showConfirmDialog can read it after the runnable has
     * run.
     */
    private static class ConfirmDialogRunnable implements Runnable {
        
        private final Component component;
        private final String message;
        public boolean result;

        public ConfirmDialogRunnable(Component component, String message) {
            this.component = component;
            this.message = message;
        }
        
        public void run() {
            String title = localizer.getLocalizedString("confirm");
            result = JOptionPane.showConfirmDialog(component, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }
    }
    
    /**
     * Modal error window with an error icon on the left, the message lines at the top, an optional
     * collapsible details area and an OK button, plus a details toggle when detail is given. The
     * instance itself handles both buttons and tells them apart by action command.
     */
    private static class ErrorDialog extends JDialog implements ActionListener {
        private static final String OK_CMD = "OK";
        private static final String DETAILS_CMD = "DETAILS";
        
        private String message;
        private String detail;
        
        private JComponent detailPane;
        
        /**
         * JDialog's owner constructors are typed by Frame or Dialog, hence two constructors; both
         * pass modal true and build the content in init.
         */
        private ErrorDialog(Dialog parent, String message, String detail) {
            super(parent, true);
            this.message = message;
            this.detail = detail;
            init();
        }
        
        private ErrorDialog(Frame parent, String message, String detail) {
            super(parent, true);
            this.message = message;
            this.detail = detail;
            init();
        }
        
        /**
         * Picks the constructor from the parent's runtime type. A null parent, or a window that is
         * neither a Frame nor a Dialog, gives an unowned dialog through a null Frame, and the cast
         * selects the Frame constructor.
         */
        public static ErrorDialog create(Window parent, String message, String detail) {
            if(parent instanceof Frame)
                return new ErrorDialog((Frame)parent, message, detail);
            if(parent instanceof Dialog)
                return new ErrorDialog((Dialog)parent, message, detail);
            return new ErrorDialog((Frame)null, message, detail);
        }
        
        private void init() {
            AHSwingUtilities.checkOnEDTEx();
            // A null message falls back to the localized "error" text, and then to an empty string
            // if the localizer also returns null, so addMessageLines never receives null.
            if(message == null)
                message = localizer.getLocalizedString("error");
            if(message == null)
                message = "";
            
            setTitle(localizer.getLocalizedString("error"));
            
            Container contentPane = getContentPane();
                        
            contentPane.setLayout(new BorderLayout());
            
            Icon errorIcon = UIManager.getIcon("OptionPane.errorIcon");
            
            Box leftBox = Box.createVerticalBox();
            JLabel errorIconLabel = new JLabel(errorIcon);
            errorIconLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            leftBox.add(errorIconLabel);
            // The glue fills the space below the icon and keeps it at the top as the dialog grows.
            leftBox.add(Box.createVerticalGlue());
            contentPane.add(leftBox, BorderLayout.WEST);
            
            JPanel centerpanel = new JPanel(new BorderLayout());
            Box messageBox = Box.createVerticalBox();
            AHSwingUtilities.addMessageLines(messageBox, message);
            messageBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            centerpanel.add(messageBox, BorderLayout.NORTH);
            // The details pane is added but hidden, so the first pack sizes the dialog for the
            // message alone.
            if(detail != null) {
                detailPane = new JPanel(new BorderLayout());
                detailPane.add(new JLabel(localizer.getLocalizedString("details")), BorderLayout.NORTH);
                JTextArea detailTextArea = new JTextArea(detail, 20, 60);
                detailTextArea.setWrapStyleWord(false);
                // Lines wrap at any character, not only at word breaks, so long stack trace lines
                // fit within the 60 columns.
                detailTextArea.setLineWrap(true);
                detailPane.add(new JScrollPane(detailTextArea), BorderLayout.CENTER);
                centerpanel.add(detailPane, BorderLayout.CENTER);
                detailPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
                detailPane.setVisible(false);
            }
            contentPane.add(centerpanel, BorderLayout.CENTER);

            JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            JButton okButton = new JButton(localizer.getLocalizedString("ok"));
            okButton.setActionCommand(OK_CMD);
            okButton.addActionListener(this);
            bottomPanel.add(okButton);
            // Pressing Enter triggers OK.
            getRootPane().setDefaultButton(okButton);
            if(detail != null) {
                JButton detailButton = new JButton(localizer.getLocalizedString("show-details"));
                detailButton.setActionCommand(DETAILS_CMD);
                detailButton.addActionListener(this);
                bottomPanel.add(detailButton);
            }
            contentPane.add(bottomPanel, BorderLayout.SOUTH);
            
            pack();
            // Centers the dialog over its owner; with no owner, setLocationRelativeTo(null)
            // centers it on the screen.
            setLocationRelativeTo(getOwner());
        }
        
        /**
         * OK only hides the dialog, which ends the blocking setVisible call, and disposal is left
         * to the caller. The details command toggles the pane and repacks so the window fits; that
         * button exists only when detail was given, so detailPane is non-null whenever this branch
         * runs.
         */
        public void actionPerformed(ActionEvent e) {
            if(OK_CMD.equals(e.getActionCommand())) {
                setVisible(false);
            } else if(DETAILS_CMD.equals(e.getActionCommand())) {
                detailPane.setVisible(!detailPane.isVisible());
                pack();
            }
        }
    
    }
    
}
