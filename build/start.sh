#!/usr/bin/env bash
# The start: builds, then runs the stand-in server and the app under Robolectric (StartApp); commands on standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath >&2 </dev/null
exec java -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/stub-keystore.jks \
  -Djavax.net.ssl.trustStorePassword=changeit -Dstub.keystore=target/stub-keystore.jks \
  -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" com.norsanor.xiaokaihua.StartApp
