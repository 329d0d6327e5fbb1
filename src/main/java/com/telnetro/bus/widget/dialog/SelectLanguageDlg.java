/*
 * Declares an empty class with no members.
 */
package com.telnetro.bus.widget.dialog;

public class SelectLanguageDlg {
}
