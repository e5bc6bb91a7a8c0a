#!/usr/bin/env bash
# Starts the app as the host does (Robolectric): brings the loopback stand-ins up, launches the
# manifest's launcher activity, prints the activity on top with its texts, writes target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DredirectOutput=false "$@"
