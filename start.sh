#!/usr/bin/env bash
# Construit sillage.war, prépare WildFly 26.1.3.Final dans target/ (pilote MariaDB, datasource, realm)
# et le démarre avec l'application sur http://localhost:8080/sillage/.
# Réglages : SILLAGE_DB (base MariaDB locale, sillage par défaut), SILLAGE_PORT_OFFSET (0 par défaut).
set -e
cd "$(dirname "$0")"
DB=${SILLAGE_DB:-sillage}
WILDFLY_VERSION=26.1.3.Final
MARIADB_VERSION=2.7.12
WF=target/wildfly-$WILDFLY_VERSION

mvn -q -B package -DskipTests
if [ ! -d "$WF" ]; then
	mvn -q -B dependency:copy -Dartifact=org.wildfly:wildfly-dist:$WILDFLY_VERSION:zip -DoutputDirectory=target/dist
	mvn -q -B dependency:copy -Dartifact=org.mariadb.jdbc:mariadb-java-client:$MARIADB_VERSION -DoutputDirectory=target/dist
	unzip -q target/dist/wildfly-dist-$WILDFLY_VERSION.zip -d target
	"$WF/bin/jboss-cli.sh" --file=wildfly/sillage.cli -Dmariadb.jar="$PWD/target/dist/mariadb-java-client-$MARIADB_VERSION.jar"
fi
mysql -h 127.0.0.1 -u root -e "CREATE DATABASE IF NOT EXISTS \`$DB\`"
cp target/sillage.war "$WF/standalone/deployments/"
exec "$WF/bin/standalone.sh" -Dsillage.db="$DB" -Djboss.socket.binding.port-offset="${SILLAGE_PORT_OFFSET:-0}"
