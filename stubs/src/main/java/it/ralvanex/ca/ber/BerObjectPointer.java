/*
 * Stand-in for the maker's it.ralvanex.ca.ber.BerObjectPointer: a node of a BER tree, with its
 * place in the file.
 */
package it.ralvanex.ca.ber;

import java.util.ArrayList;
import java.util.List;

public class BerObjectPointer {

    private final List<BerObjectPointer> childs = new ArrayList<BerObjectPointer>();

    public List getChilds() {
        return childs;
    }

    public boolean isCont() {
        return false;
    }

    public int getTagNo() {
        return 0;
    }
}
