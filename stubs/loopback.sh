#!/bin/bash
# Brings the box's disk up on loopback with Debian's servers (replaces the box's own Samba and web server):
#   samba   smb://127.0.0.1/public/  (SMB1; admin writes, guest reads; passwords as the box stand-in reports them)
#   apache2 http://127.0.0.1/public/ (plain files) and /webdav/USB-disk-1/ (mod_dav) over the same folder,
#           /letv/ and /webs/ proxied to the box stand-in on LEBOX_BOX_PORT.
# Usage: stubs/loopback.sh up|down   (as root; the folder is LEBOX_RUN_DIR, default /tmp/lebox-loopback)
set -e
DIR=${LEBOX_RUN_DIR:-/tmp/lebox-loopback}
ADMIN_PWD=${LEBOX_SMB_ADMIN_PWD:-1234}
GUEST_PWD=${LEBOX_SMB_GUEST_PWD:-5678}
BOX_PORT=${LEBOX_BOX_PORT:-8080}
MODS=/usr/lib/apache2/modules

stop_pid() { # kill the one process whose id is in file $1
    [ -f "$1" ] || return 0
    local pid; pid=$(cat "$1")
    if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then
        kill "$pid"
        for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    fi
    rm -f "$1"
}

down() {
    stop_pid "$DIR/run/smbd.pid"
    stop_pid "$DIR/run/apache2.pid"
}

files() { # a few small pictures, videos and others, two days apart
    local s=$DIR/share
    rm -rf "$s"; mkdir -p "$s/视频" "$s/图片" "$s/文档"
    python3 - "$s" <<'PY'
import sys, zlib, struct
s = sys.argv[1]
def png(path, rgb, w=64, h=48):
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                           + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))
def mp4(path):  # an ftyp box and an empty mdat: enough to be listed and served
    open(path, 'wb').write(struct.pack('>I', 24) + b'ftypisom' + struct.pack('>I', 512) + b'isomiso2'
                           + struct.pack('>I', 8) + b'mdat')
png(s + '/图片/red.png', (220, 40, 40)); png(s + '/图片/green.png', (40, 180, 60)); png(s + '/blue.png', (40, 60, 220))
mp4(s + '/视频/clip.mp4'); mp4(s + '/视频/old.mp4')
open(s + '/notes.txt', 'w').write('box notes\n'); open(s + '/文档/readme.txt', 'w').write('readme\n')
PY
    touch -d '2 days ago' "$s/视频/old.mp4" "$s/图片/green.png" "$s/文档/readme.txt"
    touch -d '1 day ago' "$s/blue.png"
    chown -R www-data:www-data "$s"
}

samba() {
    mkdir -p "$DIR/samba/private" "$DIR/samba/lock" "$DIR/samba/state" "$DIR/samba/cache" "$DIR/samba/ncalrpc" "$DIR/run"
    printf 'root = admin\nnobody = guest\n' > "$DIR/samba/users.map"
    cat > "$DIR/samba/smb.conf" <<CONF
[global]
  server role = standalone server
  interfaces = lo 127.0.0.1
  bind interfaces only = yes
  smb ports = 445
  server min protocol = NT1
  disable netbios = yes
  username map = $DIR/samba/users.map
  private dir = $DIR/samba/private
  lock directory = $DIR/samba/lock
  state directory = $DIR/samba/state
  cache directory = $DIR/samba/cache
  pid directory = $DIR/run
  ncalrpc dir = $DIR/samba/ncalrpc
  log file = $DIR/samba/log.%m
  load printers = no
  printcap name = /dev/null
  disable spoolss = yes
[public]
  path = $DIR/share
  valid users = root nobody
  read only = yes
  write list = root
  force user = www-data
CONF
    printf '%s\n%s\n' "$ADMIN_PWD" "$ADMIN_PWD" | smbpasswd -c "$DIR/samba/smb.conf" -s -a root >/dev/null
    printf '%s\n%s\n' "$GUEST_PWD" "$GUEST_PWD" | smbpasswd -c "$DIR/samba/smb.conf" -s -a nobody >/dev/null
    smbd -D -s "$DIR/samba/smb.conf"
}

apache() {
    mkdir -p "$DIR/apache" "$DIR/run"
    chown www-data:www-data "$DIR/apache"
    cat > "$DIR/apache/apache2.conf" <<CONF
ServerRoot /etc/apache2
ServerName 127.0.0.1
Listen 127.0.0.1:80
PidFile $DIR/run/apache2.pid
ErrorLog $DIR/apache/error.log
User www-data
Group www-data
LoadModule mpm_event_module $MODS/mod_mpm_event.so
LoadModule authz_core_module $MODS/mod_authz_core.so
LoadModule alias_module $MODS/mod_alias.so
LoadModule mime_module $MODS/mod_mime.so
LoadModule dav_module $MODS/mod_dav.so
LoadModule dav_fs_module $MODS/mod_dav_fs.so
LoadModule proxy_module $MODS/mod_proxy.so
LoadModule proxy_http_module $MODS/mod_proxy_http.so
TypesConfig /etc/mime.types
DavLockDB $DIR/apache/davlock
Alias /public $DIR/share
Alias /webdav/USB-disk-1 $DIR/share
<Directory $DIR/share>
  Require all granted
</Directory>
<Location /webdav/USB-disk-1>
  Dav On
</Location>
ProxyPass /letv/ http://127.0.0.1:$BOX_PORT/letv/
ProxyPass /webs/ http://127.0.0.1:$BOX_PORT/webs/
CONF
    APACHE_LOCK_DIR=$DIR/run apache2 -f "$DIR/apache/apache2.conf" -k start
}

wait_port() {
    for _ in $(seq 100); do
        (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null && return 0
        sleep 0.1
    done
    echo "port $1 did not open" >&2; return 1
}

case "$1" in
    up)
        down
        mkdir -p "$DIR"
        files; samba; apache
        wait_port 445; wait_port 80
        echo "loopback up: $DIR/share on smb://127.0.0.1/public/ and http://127.0.0.1/public/"
        ;;
    down)
        down
        ;;
    *)
        echo "usage: $0 up|down" >&2; exit 2
        ;;
esac
