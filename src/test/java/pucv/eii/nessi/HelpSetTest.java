/*
 * Checks that each help set the Help command opens is found, maps a home page, and that this page
 * contains a phrase in its language. check switches the default locale so the file name is chosen
 * the way the program chooses it. The previous locale is restored in a finally block, so later
 * tests keep the default locale even when an assertion fails.
 */
package pucv.eii.nessi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.help.HelpSet;

import org.junit.Test;

/** The help sets opened by the Help command exist and reach their home page. */
public class HelpSetTest {

    private static void check(Locale locale, String expectedWord) throws Exception {
        Locale original = Locale.getDefault();
        try {
            Locale.setDefault(locale);
            // Same choice as NSGUIEventController, case HELP.
            String name = Locale.getDefault().getLanguage().equals("es")
                    ? "CastellanoMaster.hs" : "EnglishMaster.hs";
            URL url = HelpSet.findHelpSet(null, name);
            assertNotNull(name + " not found", url);
            HelpSet hs = new HelpSet(null, url);
            assertNotNull(hs.getHomeID());
            URL home = hs.getCombinedMap().getURLFromID(hs.getHomeID());
            assertNotNull("home page of " + name, home);
            String page;
            try (InputStream in = home.openStream()) {
                // The page is decoded as UTF-8 before the phrase is searched for.
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(name + " home page lacks '" + expectedWord + "'", page.contains(expectedWord));
        } finally {
            Locale.setDefault(original);
        }
    }

    @Test
    public void englishHelpSet() throws Exception {
        check(Locale.ENGLISH, "Drawing a diagram");
    }

    @Test
    public void spanishHelpSet() throws Exception {
        check(new Locale("es"), "Dibujar un diagrama");
    }
}
