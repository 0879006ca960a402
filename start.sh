#!/usr/bin/env bash
# The start: builds the app and its tests, then runs the launcher (stub server + the app under Robolectric).
# Usage: bash start.sh [seconds] [png]
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -Drobolectric.usePreinstrumentedJars=false -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    com.solvotra.energysingleapp.Launcher "$@"
