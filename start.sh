#!/usr/bin/env bash
# The start: runs the replacement server of stubs/server, then the app's launcher (LoginActivity2)
# under Robolectric, pointed at it; the launcher's window is saved to target/screenshot.png.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target
java stubs/server/RideServer.java 18089 stubs/server/data.txt target/stub-tls.p12 > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do grep -q listening target/stub-server.log && break; sleep 0.3; done
mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
