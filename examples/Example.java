import de.ralrolix.base.MacUtil;
import de.ralrolix.swing.Application;
import de.ralrolix.swing.WindowManager;

import javax.swing.JButton;
import javax.swing.JWindow;

/**
 * Shows a window that comes back at its last place on the next run; its button closes it, which
 * ends the program.
 */
public class Example extends Application {
    public Example() {
        super("ahlib-example");
    }

    public static void main(String[] args) {
        new Example().launch();
    }

    @Override
    protected void start() {
        final JWindow window = new JWindow();
        JButton close = new JButton("Close");
        close.addActionListener(e -> window.dispose());
        window.getContentPane().add(close);
        window.setBounds(100, 100, 300, 80);
        WindowManager.register("main", window);
        window.setVisible(true);
        MacUtil.activateApplication();
    }
}
