/**
 * Main / Welcome: shows the page its menu entry names (Docs/JDesignerPro.htm) as JDPBrowser does.
 */
public class JDPWelcome extends JDPBrowser {
}
