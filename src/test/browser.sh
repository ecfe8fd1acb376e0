#!/bin/sh
# The browser (BROWSER, read by xdg-open) and the file manager (xdg/) for the tests: it notes
# the address or folder it was asked to open.
echo "$1" >> target/opened.txt
