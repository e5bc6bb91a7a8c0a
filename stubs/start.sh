#!/usr/bin/env bash
# Starts the app as the host does (Robolectric): brings the loopback servers (stubs/loopback.sh) and
# the in-process stand-ins (standin.Loopback) up, launches the manifest's launcher activity, prints the
# activity on top with its texts and writes target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/loopback.sh up
trap 'bash stubs/loopback.sh down' EXIT
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DredirectOutput=false "$@"
