/*
 * Stand-in for the maker's it.ralvanex.ca.utils.Verify: the result of verifying a file, with its
 * signers and its time-stamps.
 */
package it.ralvanex.ca.utils;

import it.ralvanex.ca.tsd.MarkVerify;
import it.ralvanex.cms.Signer;

import java.util.ArrayList;
import java.util.List;

public class Verify {

    private final List<Signer> signer = new ArrayList<Signer>();
    private final List<MarkVerify> mark = new ArrayList<MarkVerify>();
    private String message;

    public Verify(String message) {
        this.message = message;
    }

    public List<Signer> getSigner() {
        return signer;
    }

    public List<MarkVerify> getMark() {
        return mark;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Sets the message to the overall outcome of the checks of every signature and time-stamp. */
    public void setOutcome() {
        setMessage(valid(signer) && validMarks(mark) ? "Tutte le firme e le marche risultano valide"
                : "Alcune firme o marche non risultano valide");
    }

    private static boolean valid(List<Signer> signers) {
        for (Signer s : signers) {
            if (!s.isValid() || s.warnign() || !validMarks(s.getMark()) || !valid(s.getCountersigner())) {
                return false;
            }
        }
        return true;
    }

    private static boolean validMarks(List<MarkVerify> marks) {
        for (MarkVerify m : marks) {
            if (!m.isValid()) {
                return false;
            }
        }
        return true;
    }

    /** The number of signatures and time-stamps, countersignatures and signers' marks included. */
    public int numComplessivoFirmaeMarche() {
        return mark.size() + count(signer);
    }

    private static int count(List<Signer> signers) {
        int count = 0;
        for (Signer s : signers) {
            count += 1 + s.getMark().size() + count(s.getCountersigner());
        }
        return count;
    }
}
