/*
 * Picks the title menu's last row by wrapping up from row 0, and waits until the emulator no
 * longer runs the test's MIDlet.
 */
package com.fenvinix.title;

import com.fenvinix.Emulator;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static com.fenvinix.Emulator.*;

public class ExitTest {
    @Test
    public void exitRowEndsTheMidlet() throws Exception {
        Emulator e = Emulator.start();
        e.toMenu();
        e.press(UP, FIRE);
        e.await("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != e.midlet);
    }
}
