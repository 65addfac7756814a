/*
 * Collects printed lines by appending each to the list it was given, which the caller then reads.
 */
package me.weldeza.webop.Inspector.printers;

import java.util.List;

public class ListInspectionPrinter {

    private final List<String> lines;

    public ListInspectionPrinter(List<String> lines)
    {
        this.lines = lines;
    }

    public void print(String line) {
        lines.add(line);
    }

}
