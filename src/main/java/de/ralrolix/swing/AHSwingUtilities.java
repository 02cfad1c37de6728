package de.ralrolix.swing;

import de.ralrolix.base.AHLib;
import de.ralrolix.base.AppEnvironment;
import de.ralrolix.misc.Handler;
import de.ralrolix.misc.InvalidValueException;
import de.ralrolix.misc.MiscUtil;
import de.ralrolix.misc.TextUtil;
import de.ralrolix.misc.Value;
import de.ralrolix.swing.editor.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.lang.reflect.InvocationTargetException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

public class AHSwingUtilities {

  private static final Logger logger = MiscUtil.getLogger();

  public enum SizeVariant {
    REGULAR,
    SMALL,
    MINI
  }

  private static final Font SMALL_SYSTEM_FONT = new Font("Dialog", Font.PLAIN, 9);
  private static final Font MEDIUM_SYSTEM_FONT = new Font("Dialog", Font.PLAIN, 12);
  private static final Icon GREEN_ICON_8X8 = new ColorIcon(Color.green);
  private static final Icon RED_ICON_8X8 = new ColorIcon(Color.red);
  private static final Icon YELLOW_ICON_8X8 = new ColorIcon(Color.yellow);


  /**
   * An icon that paints a filled polygon of the given color.
   * The x and y points are relative to the icon's origin.
   */
  public static class PolygonIcon implements Icon {
    private final int[] xpoints;
    private final int[] ypoints;
    private final int width;
    private final int height;
    private final Color color;

    public PolygonIcon(int[] xpoints, int[] ypoints, int width, int height, Color color) {
      this.xpoints = xpoints;
      this.ypoints = ypoints;
      this.width = width;
      this.height = height;
      this.color = color;
    }

    public int getIconHeight() {
      return height;
    }

    public int getIconWidth() {
      return width;
    }

    /**
     * The translate calls let the points stay relative to the icon's origin. Both the translation
     * and the color are restored afterwards. ypoints must be at least as long as xpoints.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.translate(x, y);
      var oldColor = g.getColor();
      g.setColor(color);
      g.fillPolygon(xpoints, ypoints, xpoints.length);
      g.setColor(oldColor);
      g.translate(-x, -y);
    }
  }


  /**
   * Shows the popup menu at the mouse position whenever a mouse press or release is a popup trigger.
   *
   * @param c
   * @param menuVal return-value set to null disables the popup temporarily
   */
  public static void addPopupMenuMouseListener(final Component c, final Value<JPopupMenu> menuVal) {
    c.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        handle(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        handle(e);
      }

      private void handle(MouseEvent e) {
        if (e.isPopupTrigger()) {
          var popupMenu = menuVal.get();
          if (popupMenu != null) popupMenu.show(c, e.getX(), e.getY());
        }
      }
    });
  }

  public static void setAutoSelect(final JTextComponent textComponent) {
    textComponent.addFocusListener(new FocusListener() {


      public void focusLost(FocusEvent e) {
      }

      public void focusGained(FocusEvent e) {
        textComponent.selectAll();
      }

    });
  }


  /**
   * Only goes to the beginning or end of the text on up and down
   * if the default navigation did not move the caret. This replaces any
   * navigation filter already set on the component.
   *
   * @param text
   */
  public static void setupTextComponentNavigationAdditions(final JTextComponent text) {
    text.setNavigationFilter(
        new NavigationFilter() {

          public int getNextVisualPositionFrom(JTextComponent c, int pos, Position.Bias b,
                                               int direction, Position.Bias[] biasRet) throws BadLocationException {
            // The filter jumps only when the default move left the caret in place, i.e. on the
            // last line for down or the first line for up.
            if (direction == SwingConstants.SOUTH) {

              int res = super.getNextVisualPositionFrom(c, pos, b, direction,
                  biasRet);
              if (res == pos) {
                //no movement happened: go to the end of the text
                res = c.getDocument().getLength();
              }
              return res;
            } else if (direction == SwingConstants.NORTH) {
              int res = super.getNextVisualPositionFrom(c, pos, b, direction,
                  biasRet);
              if (res == pos) {
                //no movement happened: go to the beginning of the text
                res = 0;
              }
              return res;
            } else
              return super.getNextVisualPositionFrom(c, pos, b, direction, biasRet);
          }
        });

    //for JTextField only: have the up/down keys go to the beginning/end of the document
    if (text instanceof JTextField) {
      // Bindings in the component's own WHEN_FOCUSED map take precedence over those from the look
      // and feel, for this component only.
      InputMap map = text.getInputMap(JComponent.WHEN_FOCUSED);
      final ActionMap actionMap = text.getActionMap();
      final String actionName = "move-to-beginning";
      map.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), actionName);
      actionMap.put(actionName, new AbstractAction() {

        public void actionPerformed(ActionEvent e) {
          // Selecting an empty range clears any selection and puts the caret at 0.
          text.select(0, 0);
        }
      });

      final String actionName2 = "move-to-end";
      map.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), actionName2);
      actionMap.put(actionName2, new AbstractAction() {

        public void actionPerformed(ActionEvent e) {
          int pos = text.getDocument().getLength();
          text.select(pos, pos);
        }
      });
    }

  }


  public static Icon createDownArrowIcon(Color color) {
    // The triangle (1,1), (9,1), (5,5) points down inside a 10x6 icon.
    int[] xpoints = {1, 9, 5};
    int[] ypoints = {1, 1, 5};

    return new PolygonIcon(xpoints, ypoints, 10, 6, color);
  }

  public static Icon createRightArrowIcon(Color color) {
    int[] xpoints = {1, 1, 5};
    int[] ypoints = {1, 9, 5};
    return new PolygonIcon(xpoints, ypoints, 6, 10, color);
  }

  public static Icon createLeftArrowIcon(Color color) {
    int[] xpoints = {1, 5, 5};
    int[] ypoints = {5, 1, 9};
    return new PolygonIcon(xpoints, ypoints, 6, 10, color);
  }


  public static JComponent createButtonPanel(JButton buttonOk, JButton buttonAbort) {
    //create the buttonPanel the two buttons are in
    int halign = !AppEnvironment.isMacintosh() ? FlowLayout.CENTER : FlowLayout.RIGHT;
    JComponent buttonPanel = new JPanel(new FlowLayout(halign));
    if (!AppEnvironment.isMacintosh()) {
      //add ok and cancel in this sequence
      if (buttonOk != null) buttonPanel.add(buttonOk);
      if (buttonAbort != null) buttonPanel.add(buttonAbort);
    } else {
      //add cancel and ok in this sequence
      if (buttonAbort != null) buttonPanel.add(buttonAbort);
      if (buttonOk != null) buttonPanel.add(buttonOk);
    }
    return buttonPanel;
  }


  /**
   * Wraps the given text into HTML that is displayed as a tooltip
   * with a width of 400.
   *
   * @param plainText
   * @return null if plainText is null
   */
  public static String createHtmlTooltipText(String plainText) {
    if (plainText == null) return null;

    int tooltipSize = 400;
    // plainText is inserted as it is, so any markup in it is rendered.
    return "<html><table width=\"" + tooltipSize + "\"><tr><td>" + plainText + "</td></tr></table></html>";
  }


  public static void printComponentHierarchy(Component c, String indentation) {
    // Prints depth-first to standard error, indenting two spaces per level.
    System.err.println(indentation + c);
    if (c instanceof Container) {
      var container = (Container) c;
      for (int i = 0; i < container.getComponentCount(); i ++) {
        printComponentHierarchy(container.getComponent(i), indentation + "  ");
      }
    }
  }


  /**
   * On macosx a press of the first mouse button while ctrl is held down also counts as popup trigger.
   *
   * @param e
   * @return
   */
  public static boolean isPopupTrigger(MouseEvent e) {
    if (AppEnvironment.isMacintosh()) {
      // On macOS, a ctrl-press of the first button also opens the popup.
      boolean firstButtonPressed = (e.getID() == MouseEvent.MOUSE_PRESSED) && (e.getButton() == MouseEvent.BUTTON1);
      boolean controlWasDown = ((e.getModifiers() & InputEvent.CTRL_MASK) != 0);
      return e.isPopupTrigger() || (firstButtonPressed && controlWasDown);
    } else {
      return e.isPopupTrigger();
    }

  }

  /**
   * Runs the given runnable when the showing state of the component's hierarchy changes
   * and the component is showing.
   *
   * @param component
   * @param invokeLater    will execute using SwingUtilities.invokeLater
   * @param invokeOnlyOnce if true, the runnable is executed at most once
   * @param r              will be executed if the given set of conditions are fulfilled
   */
  public static void onComponentBecomesVisible(final Component component, final boolean invokeLater, final boolean invokeOnlyOnce, final Runnable r) {
    component.addHierarchyListener(new HierarchyListener() {
      private boolean hasRun;


      public void hierarchyChanged(HierarchyEvent e) {
        if (e.getID() != HierarchyEvent.HIERARCHY_CHANGED) {
          return;
        }
        // Only events that change the showing state pass; parent or displayability changes alone
        // are ignored.
        if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == 0) {
          return;
        }

        if (!e.getComponent().isShowing()) {
          return;
        }

        // hasRun is set before running, so with invokeLater a second event arriving before the
        // queued run cannot queue another one.
        if (hasRun && invokeOnlyOnce) return;
        hasRun = true;

        if (invokeLater)
          SwingUtilities.invokeLater(r);
        else
          r.run();
      }
    });
  }

  /**
   * Invoke runnable later, if we are not already on edt thread, otherwise
   * this runnable is just executed in this thread.
   * If you do not need the run method to be executed in edt thread use
   * the direct call of runnable's run method.
   *
   * @param runnable
   */
  public static void invokeOnEDT(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else SwingUtilities.invokeLater(runnable);
  }


  /**
   * Invoke runnable directly if we are on edt thread or we wait till the runnable
   * is executed in edt thread and return after that. Also every runtime exception,
   * thrown by the run method of runnable, is forwarded to this method so there
   * is an easy rethrow transport of runtime exceptions.
   */
  public static void invokeOnEDTSync(Runnable runnable) {
    // invokeAndWait throws an Error when called on the EDT, so the direct call is required there.
    if (SwingUtilities.isEventDispatchThread()) runnable.run();
    else {
      try {
        SwingUtilities.invokeAndWait(runnable);
      } catch (InvocationTargetException e) {
        if (e.getCause() instanceof RuntimeException)
          throw (RuntimeException) e.getCause();
        else
          throw new RuntimeException(e);
      } catch (Exception e) {
        throw new RuntimeException("invoke and wait failed", e);
      }
    }
  }

  /**
   * The result, or any exception from the callable, surfaces only through get() on the returned
   * task.
   */
  public static <T> FutureTask<T> invokeLater(Callable<T> callable) {
    FutureTask<T> task = new FutureTask<T>(callable);
    SwingUtilities.invokeLater(task);
    return task;
  }

  /**
   * Invokes the runnable in edt thread (if not already in there) and
   * throws its result or every exception caused by the runnable
   *
   * @param <T>
   * @param callable
   * @throws RuntimeException, if in any way an excpetion occurs
   */
  public static <T> T invokeAndWait(Callable<T> callable) {
    // On the EDT the task would wait in the queue behind the current event while get() blocks that
    // same thread, so the callable is called directly instead.
    try {
      if (SwingUtilities.isEventDispatchThread())
        return callable.call();
      else
        return invokeLater(callable).get();
    } catch (ExecutionException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException)
        throw (RuntimeException) cause;
      else if (cause instanceof InvocationTargetException)
        throw new RuntimeException(cause);
      else
        throw new RuntimeException(new InvocationTargetException(cause));
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }


  /**
   * Creates a small button with the given caption, icon and the small system font. This method
   * takes care of how to layout this button so it does not look out of place (small enough on macosx)
   * and adds a deactivated icon based on the enabled one.
   *
   * @param caption  = description text
   * @param realIcon = maybe null to avoid an icon
   * @param action
   * @return
   */
  public static JButton createMiniButton(String caption, Icon realIcon, Action action) {
    JButton button = new JButton(action);
    // The caption and icon given here replace any name or icon taken from the action. A null
    // realIcon also gives a null disabled icon.
    button.setText(caption);
    button.setIcon(realIcon);
    button.setDisabledIcon(AHSwingUtilities.createDeactivatedIcon(realIcon));
    button.setFont(getSmallSystemFont());

    if (AppEnvironment.isMacintosh()) {
      button.setFocusable(false);
      button.putClientProperty("JComponent.sizeVariant", "small");
      button.putClientProperty("Quaqua.Button.style", "square");
      button.setMargin(new Insets(1, 1, 1, 1));
      button.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, 1, 0, 1));


    } else {
      button.setMargin(new Insets(1, 1, 1, 1));
    }
    return button;
  }


  /**
   * Focusable false and everything,. You should call setupToolbarButtonGroup in addition
   * if you have a set of buttons.
   *
   * @param button
   */
  public static void setupToolbarButton(AbstractButton button) {
    if (AppEnvironment.isMacintosh()) {
      button.setFocusable(false);
      button.putClientProperty("JButton.buttonType", "square");
    } else {
      button.setMargin(new Insets(1, 1, 1, 1));
    }
  }


  /**
   * Puts the buttons into one button group and sets them up as toolbar buttons;
   * on macosx they are shown as one segmented control.
   *
   * @param buttons
   */
  public static void setupToolbarButtonGroup(AbstractButton... buttons) {
    ButtonGroup buttonGroup = new ButtonGroup();
    for (AbstractButton abstractButton : buttons) buttonGroup.add(abstractButton);
    if (AppEnvironment.isMacintosh()) {
      for (AbstractButton abstractButton : buttons) {
        abstractButton.putClientProperty("JButton.buttonType", "segmented");
        // Negative horizontal margins tighten the segmented buttons.
        abstractButton.setMargin(new Insets(0, -4, 0, -4));
      }

      // The segment position follows the count: one button gives "only"; two give "first" and
      // "last" because the middle loop is empty; three give first, middle, last. An empty array
      // sets no position.
      if (buttons.length == 1) {
        buttons[0].putClientProperty("JButton.segmentPosition", "only");
      } else if (buttons.length > 1) {
        //determine the first button
        buttons[0].putClientProperty("JButton.segmentPosition", "first");

        //set the middle buttons
        for (int i = 1; i < buttons.length - 1; i ++) {
          buttons[i].putClientProperty("JButton.segmentPosition", "middle");
        }

        //determine the last button
        buttons[buttons.length - 1].putClientProperty("JButton.segmentPosition", "last");
      }
    } else {
      for (AbstractButton abstractButton : buttons) {
        AHSwingUtilities.setupToolbarButton(abstractButton);
      }
    }
  }


  /**
   * Displays each line of the message as one label added to the given component.
   * Overly long lines are shortened.
   *
   * @param panel
   * @param msg
   */
  public static void addMessageLines(JComponent panel, String msg) {
    // msg must not be null. At most 21 lines are shown; a 22nd or later line becomes a single
    // "..." label.
    String[] lines = msg.split("\n");
    int count = 0;
    //cut off overly long messages with an ellipsis
    for (String string : lines) {
      if (count++ > 20) {
        JLabel label = new JLabel("...");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(label);
        break;
      }
      // Lines over 300 characters are cut to their first 297 characters plus "...".
      if (string != null && string.length() > 300) string = string.substring(0, 297)
          + "...";
      JLabel label = new JLabel(string);
      label.setAlignmentX(Component.LEFT_ALIGNMENT);
      panel.add(label);
    }
  }


  /**
   * Creates a darkened copy of the image to show a deactivated state.
   *
   * @param image the source image, not changed
   * @return the new image
   */
  public static BufferedImage createDeactivatedImage(BufferedImage image) {
    // A 1x1 kernel with 0.5 scales each sample by half, e.g. a channel value of 200 becomes 100.
    // With a one-pixel kernel the edge handling of ConvolveOp has no effect.
    Kernel kernel = new Kernel(1, 1, new float[]{0.5f});
    ConvolveOp op = new ConvolveOp(kernel);
    return op.filter(image, null);
  }

  public static void fillMenu(JMenu menu, List<JMenuItem> items) {
    fillMenu(menu, items, 25);
  }

  public static void fillMenu(JMenu menu, List<JMenuItem> items, int maxItemsPerMenu) {
    fillMenu(menu, items, maxItemsPerMenu, 0, null);
  }

  /**
   * A block of at most maxItemsPerMenu + 1 remaining entries stays in this menu, so a "more"
   * submenu never holds just one entry. With the default 25, 26 entries fit in one menu; 27 give
   * 25 here plus a "more" submenu with 2. Separators count as entries here too.
   */
  private static void fillMenu(JMenu menu, List<JMenuItem> items, int maxItemsPerMenu, int fromIncl, SeparatorJMenuItem lastSep) {
    if (fromIncl >= items.size()) return;
    if (items.size() - fromIncl <= maxItemsPerMenu + 1) {
      for (int i = fromIncl; i < items.size(); i ++) {
        lastSep = fillMenu(menu, items.get(i), lastSep);
      }
    } else {
      for (int i = fromIncl; i < fromIncl + maxItemsPerMenu; i ++) {
        lastSep = fillMenu(menu, items.get(i), lastSep);
      }
      String moreTxt = AHLib.localizer.getLocalizedString("more");
      JMenu moreMenu = new JMenu(moreTxt);
      // The pending separator is handed on, so a separator just before the cut appears at the top
      // of the "more" submenu. The submenu is filled before it is added.
      fillMenu(moreMenu, items, maxItemsPerMenu, fromIncl + maxItemsPerMenu, lastSep);
      menu.add(moreMenu);
    }
  }

  /**
   * Separators are held back until a real item follows, so a leading or trailing separator is
   * never shown. Of several in a row only the last one is kept. A separator with empty text
   * becomes a plain JSeparator; one with text is added as a disabled caption item.
   */
  private static SeparatorJMenuItem fillMenu(JMenu menu, JMenuItem mi, SeparatorJMenuItem lastSep) {
    if (mi instanceof SeparatorJMenuItem) {
      return (SeparatorJMenuItem) mi;
    } else {
      if (lastSep != null) {
        if (lastSep.getText() == null || lastSep.getText().length() == 0)
          menu.add(new JSeparator());
        else
          menu.add(lastSep);
      }
      menu.add(mi);
      return null;
    }
  }


  /**
   * @param start the menu the hierarchy is added to
   * @param items the menu items with their menu paths; null entries are skipped
   */
  public static void createMenuHierarchy(JMenu start, List<MenuHierarchyItem> items) {
    //first analyze all which menus we have
    Map<List<String>, JMenu> pathToMenuMap = new LinkedHashMap<List<String>, JMenu>();
    Map<List<String>, List<JMenuItem>> pathToMenuItemsMap = new HashMap<List<String>, List<JMenuItem>>();
    // The empty path maps to start, so items with an empty menuPath land directly in start. The
    // parent lookup below always succeeds, because every prefix of every path was inserted.
    pathToMenuMap.put(Collections.<String>emptyList(), start);


    for (MenuHierarchyItem mi : items) {
      if (mi == null) continue;
      for (int i = 1; i <= mi.menuPath.size(); i ++) {
        // List equality and hashCode depend on content, so subList views and the stored menuPath
        // match as map keys.
        List<String> path = mi.menuPath.subList(0, i);
        if (pathToMenuMap.get(path) == null) {
          String titleText = path.get(path.size() - 1).trim();
          pathToMenuMap.put(path, new JMenu(titleText));
        }
      }

      List<JMenuItem> menuItems = pathToMenuItemsMap.get(mi.menuPath);
      if (menuItems == null) {
        menuItems = new ArrayList<JMenuItem>();
        pathToMenuItemsMap.put(mi.menuPath, menuItems);
      }
      menuItems.add(mi.menuItem);
    }

    //add every submenu to its parent menu
    for (Map.Entry<List<String>, JMenu> entry : pathToMenuMap.entrySet()) {
      List<String> path = entry.getKey();
      if (path.size() > 0) {
        List<String> parentPath = path.subList(0, path.size() - 1);
        JMenu parentMenu = pathToMenuMap.get(parentPath);
        parentMenu.add(entry.getValue());
      }
    }

    //add filled menu
    for (Map.Entry<List<String>, JMenu> entry : pathToMenuMap.entrySet()) {
      List<JMenuItem> menuItems = pathToMenuItemsMap.get(entry.getKey());
      if (menuItems != null) AHSwingUtilities.fillMenu(entry.getValue(), menuItems);
    }


  }

  public static MenuHierarchyItem createMenuHierarchyItem(JMenuItem menuItem, String menuPathStr) {
    // A null or empty path gives null, which createMenuHierarchy skips.
    if (menuPathStr == null || menuPathStr.length() == 0) return null;
    else {
      return new MenuHierarchyItem(menuItem, menuPathStr);
    }
  }


  public static final class MenuHierarchyItem {

    public final JMenuItem menuItem;

    public final List<String> menuPath;

    private MenuHierarchyItem(JMenuItem menuItem, String menuPathStr) {
      this.menuItem = menuItem;
      menuPathStr = menuPathStr.trim();
      if (menuPathStr.length() > 0 && menuPathStr.charAt(0) == '/')
        menuPathStr = menuPathStr.substring(1);
      List<String> res = TextUtil.split(menuPathStr, "/", "\\");
      // A trailing slash can leave a blank last segment. It is dropped so that "A/B/" gives the
      // same path as "A/B". Only one such segment is removed.
      if (res.size() > 0 && res.get(res.size() - 1).trim().length() == 0) res = res.subList(0, res.size() - 1);
      menuPath = res;
    }
  }

  public static class SeparatorJMenuItem extends JMenuItem {
    public SeparatorJMenuItem() {
      super("");
      setEnabled(false);
    }

    public SeparatorJMenuItem(String text) {
      super(text);
      setEnabled(false);
    }
  }


  public static void sortMenuHierarchy(JMenu menu) {
    //just use the default locale
    sortMenuHierarchy(menu, createMenuComponentComparator());
  }

  private static Comparator<JMenuItem> createMenuComponentComparator() {
    final Collator collator = Collator.getInstance();
    return new Comparator<JMenuItem>() {
      public int compare(JMenuItem jmi, JMenuItem jmi2) {
        return collator.compare(MiscUtil.dflt(jmi.getText(), ""), MiscUtil.dflt(jmi2.getText(), ""));
      }
    };
  }


  /**
   * Sort all menu entries according to their title and order submenus before all other. Modify the menu in-place.
   * Separators are left out, as sorting breaks up the groups they stand between.
   *
   * @param menu
   */
  private static void sortMenuHierarchy(JMenu menu, Comparator<JMenuItem> comparator) {
    List<JMenuItem> subMenus = MiscUtil.newArrayList();
    List<JMenuItem> components = MiscUtil.newArrayList();
    for (int i = 0; i < menu.getItemCount(); i ++) {
      JMenuItem subMenuOrMenuItem = menu.getItem(i);
      if (subMenuOrMenuItem instanceof JMenu) {
        sortMenuHierarchy((JMenu) subMenuOrMenuItem);
        subMenus.add(subMenuOrMenuItem);
      } else if (subMenuOrMenuItem != null) { // getItem gives null for a separator
        components.add(subMenuOrMenuItem);
      }
    }
    Collections.sort(subMenus, comparator);
    Collections.sort(components, comparator);
    menu.removeAll();
    //first add all submenus, then all menu items
    for (Component component : subMenus) {
      menu.add(component);
    }
    for (Component component : components) {
      menu.add(component);
    }
  }


  /**
   * @return the screen resolution in dots per inch
   */
  public static int getDPI() {
    return Toolkit.getDefaultToolkit().getScreenResolution();
  }


  public static Font getSmallSystemFont() {
    return SMALL_SYSTEM_FONT;
  }

  public static Font getMediumSystemFont() {
    return MEDIUM_SYSTEM_FONT;
  }


  public static Icon getGreenIcon8x8() {
    return GREEN_ICON_8X8;
  }

  public static Icon getRedIcon8x8() {
    return RED_ICON_8X8;
  }

  public static Icon getYellowIcon8x8() {
    return YELLOW_ICON_8X8;
  }

  public static Icon getColorIcon8x8(Color col) {
    return new ColorIcon(col);
  }

  private static class ColorIcon implements Icon {
    private Color col;

    public ColorIcon(Color col) {
      this.col = col;
    }

    public int getIconWidth() {
      return 8;
    }

    public int getIconHeight() {
      return 8;
    }


    public void paintIcon(Component c, Graphics g, int x, int y) {
      g.setColor(col);
      g.fillRect(x + 2, y + 2, 6, 6);
      g.setColor(Color.BLACK);
      g.drawRect(x + 2, y + 2, 6, 6);
    }
  }


  /**
   * @param icon
   * @return an icon whose state is disabled and will appear "disabled"
   */
  public static Icon createDeactivatedIcon(Icon icon) {
    if (icon == null) return null;
    // A zero icon width or height makes the BufferedImage constructor throw. The icon is painted
    // with a null component, so it must not rely on that argument.
    BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    icon.paintIcon(null, img.getGraphics(), 0, 0);
    return new ImageIcon(createDeactivatedImage(img));
  }


  public static void setSizeVariant(JComponent c, SizeVariant variant) {
    // variant = null means we keep the default for normal
    if (variant == null) return;

    switch (variant) {
      case MINI:
      case SMALL:
        c.setFont(getSmallSystemFont());

        if (AppEnvironment.isMacintosh())
          c.putClientProperty("JComponent.sizeVariant", variant.toString().toLowerCase());
        break;
    }
  }

  public static void checkOnEDTEx() {
    if (!SwingUtilities.isEventDispatchThread())
      throw new RuntimeException("Not on EDT where we must be");
  }

  public static void checkOnEDT() {
    if (!SwingUtilities.isEventDispatchThread()) {
      // The new Throwable only records the stack trace of the offending call; nothing is thrown.
      logger.log(Level.SEVERE, "Not on EDT where we should be", new Throwable());
    }
  }


  public static void checkNotOnEDTEx() {
    if (SwingUtilities.isEventDispatchThread())
      throw new RuntimeException("On EDT where we must not be");
  }

  public static void checkNotOnEDT() {
    if (SwingUtilities.isEventDispatchThread()) {
      logger.log(Level.SEVERE, "On EDT where we should not be", new Throwable());
    }
  }

  /**
   * Will request focus in the given component as soon as the queue of the edt thread is worked
   * off.
   *
   * @param c
   */
  public static void requestFocusInWindowLater(final Component c) {
    // The focus request waits until the events already queued have been processed.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        c.requestFocusInWindow();
      }
    });
  }


  /**
   * Converts the given modifiers from an event into a human-readable
   * string.
   *
   * @param modifiersEx The modifiers you get from an inputevent, i.e. keyevent.
   * @return
   */
  public static String getModifiersText(int modifiersEx) {
    StringBuilder buf = new StringBuilder();
    // Both the older *_MASK and the extended *_DOWN_MASK bits are tested, so one key can be listed
    // twice, e.g. "Shift+ShiftD". No set bits give an empty string.
    if ((modifiersEx & KeyEvent.SHIFT_MASK) != 0) buf.append("Shift+");
    if ((modifiersEx & KeyEvent.ALT_MASK) != 0) buf.append("Alt+");
    if ((modifiersEx & KeyEvent.CTRL_MASK) != 0) buf.append("Ctrl+");
    if ((modifiersEx & KeyEvent.SHIFT_DOWN_MASK) != 0) buf.append("ShiftD+");
    if ((modifiersEx & KeyEvent.ALT_DOWN_MASK) != 0) buf.append("AltD+");
    if ((modifiersEx & KeyEvent.CTRL_DOWN_MASK) != 0) buf.append("CtrlD+");

    //remove the last +
    if (buf.length() > 0) buf.setLength(buf.length() - 1);
    return buf.toString();
  }


  public static Border createBackgroundColorBorder(final JComponent c, final int size) {
    final Insets insets = new Insets(size, size, size, size);
    return new Border() {
      public void paintBorder(Component c1, Graphics g, int x, int y, int width, int height) {
        Color color = g.getColor();
        // The color is read from c at paint time, so background changes show on the next repaint.
        // The four strips overlap at the corners.
        g.setColor(c.getBackground());
        g.fillRect(x, y, width, size);
        g.fillRect(x, y + size, size, height);
        g.fillRect(x, y + height - size, width, size);
        g.fillRect(x + width - size, y, size, height);
        g.setColor(color);
      }

      public boolean isBorderOpaque() {
        return true;
      }

      public Insets getBorderInsets(Component c1) {
        return insets;
      }

    };
  }

  private static class DeactivatedIconImpl implements Icon {
    private final Icon icon;
    private final int width;
    private final int height;

    public DeactivatedIconImpl(Icon icon) {
      this.icon = icon;
      width = icon.getIconWidth();
      height = icon.getIconHeight();
    }

    public int getIconWidth() {
      return width;
    }

    public int getIconHeight() {
      return height;
    }


    public void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics2D g2d = (Graphics2D) g.create();
      g2d.setColor(Color.BLUE);
      g2d.fillRect(x, y, width, height);
      g2d.dispose();

    }
  }

  public static void setDesktopRenderingHints(Graphics g) {

    Toolkit tk = Toolkit.getDefaultToolkit();
    Object map = tk.getDesktopProperty("awt.font.desktophints");
    if (map instanceof Map) {
      @SuppressWarnings("unchecked")
      Map<RenderingHints.Key, Object> hintMap = (Map<RenderingHints.Key, Object>) map;
      ((Graphics2D) g).setRenderingHints(hintMap);
    }
    ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
  }

  /**
   * Sets the divider location and resize weight of the split pane once
   * it becomes visible for the first time.
   *
   * @param splitPane
   * @param location  must be between 0 and 1
   */
  public static void setupSplitPaneInitialDividerLocation(final JSplitPane splitPane, final double location) {
    // A proportional divider location only works once the pane has a size, so it is applied at the
    // first showing. The same value as resize weight shares extra space in that ratio.
    // setDividerLocation(double) rejects values outside 0 to 1.
    onComponentBecomesVisible(splitPane, false, true, new Runnable() {
      public void run() {
        splitPane.setDividerLocation(location);
        splitPane.setResizeWeight(location);
      }
    });
  }


  /**
   * Validates the text of the component now and on every document change; an invalid text
   * gets a reddish background and its error message is passed on.
   *
   * @param textComponent
   * @param validator
   * @param errorMessageHandlerOpt receives the error message (null if valid); if null, the tooltip shows it
   */
  public static void setupTextComponentValidation(final JTextComponent textComponent, final Validator validator, final Handler<String> errorMessageHandlerOpt) {
    // The background at setup time counts as the valid color. A later setBackground is overwritten
    // on the next validation.
    final Color validBgColor = textComponent.getBackground();
    final Color invalidBgColor = new Color(0xFF, 192, 192);

    final Runnable contentChangedRunnable = new Runnable() {
      public void run() {
        try {
          validator.validate(textComponent.getText());
          textComponent.setBackground(validBgColor);
          if (errorMessageHandlerOpt != null)
            errorMessageHandlerOpt.handle(null);
          else
            textComponent.setToolTipText(null);
        } catch (InvalidValueException e) {
          textComponent.setBackground(invalidBgColor);
          if (errorMessageHandlerOpt != null)
            errorMessageHandlerOpt.handle(e.getMessage());
          else
            textComponent.setToolTipText(e.getMessage());
        }
      }

    };
    // Validating once up front gives the initial text its correct state before any edit.
    contentChangedRunnable.run();
    // The listener is attached to the current document only; a document set later is not
    // validated.
    textComponent.getDocument().addDocumentListener(new DocumentListener() {

      public void removeUpdate(DocumentEvent e) {
        contentChangedRunnable.run();
      }

      public void insertUpdate(DocumentEvent e) {
        contentChangedRunnable.run();
      }

      public void changedUpdate(DocumentEvent e) {
        contentChangedRunnable.run();
      }
    });
  }


}
