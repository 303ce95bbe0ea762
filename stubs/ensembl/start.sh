#!/bin/sh
# Stand-in for the public Ensembl database server: starts this machine's MariaDB when it is not
# running and loads ensembl.sql into it (database ensembl_stub, user anonymous, on 127.0.0.1).
set -e
if ! mysqladmin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null
fi
mysql < "$(dirname "$0")/ensembl.sql"
