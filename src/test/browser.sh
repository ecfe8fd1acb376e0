#!/bin/sh
# The browser for the tests (BROWSER, read by xdg-open): it notes the address it was asked to open.
echo "$1" >> target/opened.txt
