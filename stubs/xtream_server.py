#!/usr/bin/env python3
"""Stand-in for an Xtream panel server, to run the player against on this machine.

Serves player_api.php (login and catalog actions) and the live/movie/series stream paths from
stubs/catalog.json, on 127.0.0.1. Usage: python3 stubs/xtream_server.py [port]   (default 8000)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as catalog_file:
    CATALOG = json.load(catalog_file)


def find_account(username, password):
    """The account with this username, and whether the password is its own."""
    for account in CATALOG["accounts"]:
        if account["username"] == username:
            return account, account["password"] == password
    return None, False


def user_info(account):
    return {
        "username": account["username"],
        "auth": 1,
        "status": account["status"],
        "exp_date": str(account["exp_date"]),
        "is_trial": str(account["is_trial"]),
        "active_cons": str(account["active_cons"]),
        "created_at": str(account["created_at"]),
        "max_connections": str(account["max_connections"]),
    }


def without_file(entry):
    return {key: value for key, value in entry.items() if key not in ("file", "seasons")}


def series_info(series_id):
    for series in CATALOG["series"]["series"]:
        if series["series_id"] == series_id:
            episodes = {
                season: [dict(without_file(episode), info={"movie_image": ""}) for episode in items]
                for season, items in series["seasons"].items()
            }
            return {"info": {"name": series["name"], "plot": series["plot"]}, "episodes": episodes}
    return {"info": {}, "episodes": {}}


ACTIONS = {
    "get_live_categories": lambda query: CATALOG["live"]["categories"],
    "get_vod_categories": lambda query: CATALOG["vod"]["categories"],
    "get_series_categories": lambda query: CATALOG["series"]["categories"],
    "get_live_streams": lambda query: [without_file(s) for s in CATALOG["live"]["streams"]],
    "get_vod_streams": lambda query: [without_file(s) for s in CATALOG["vod"]["streams"]],
    "get_series": lambda query: [without_file(s) for s in CATALOG["series"]["series"]],
    "get_series_info": lambda query: series_info(query.get("series_id", [""])[0]),
}


def media_file(kind, item_id):
    """The media file path of a live stream, movie or episode id, or None."""
    if kind == "live":
        entries = CATALOG["live"]["streams"]
    elif kind == "movie":
        entries = CATALOG["vod"]["streams"]
    else:
        entries = [e for s in CATALOG["series"]["series"] for items in s["seasons"].values() for e in items]
    for entry in entries:
        if entry.get("stream_id", entry.get("id")) == item_id:
            return os.path.join(HERE, entry["file"])
    return None


class Handler(BaseHTTPRequestHandler):
    def send_json(self, status, value):
        body = json.dumps(value).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        parts = url.path.strip("/").split("/")
        if url.path == "/player_api.php":
            self.player_api(parse_qs(url.query))
        elif len(parts) == 4 and parts[0] in ("live", "movie", "series"):
            self.stream(parts)
        else:
            self.send_error(404)

    def player_api(self, query):
        username = query.get("username", [""])[0]
        password = query.get("password", [""])[0]
        account, password_ok = find_account(username, password)
        action = query.get("action", [""])[0]
        if not action:
            self.send_json(200, {"user_info": user_info(account) if password_ok else {"auth": 0}})
        elif not password_ok:
            self.send_json(401, {"user_info": {"auth": 0}})
        elif action in ACTIONS:
            self.send_json(200, ACTIONS[action](query))
        else:
            self.send_json(200, [])

    def stream(self, parts):
        kind, username, password, name = parts
        _, password_ok = find_account(username, password)
        path = media_file(kind, name.rsplit(".", 1)[0]) if password_ok else None
        if path is None or not os.path.isfile(path):
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", "video/mp2t")
        self.send_header("Content-Length", str(os.path.getsize(path)))
        self.end_headers()
        with open(path, "rb") as media:
            try:
                while chunk := media.read(65536):
                    self.wfile.write(chunk)
            except (BrokenPipeError, ConnectionResetError):
                pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8000
    print(f"Xtream panel stand-in on http://127.0.0.1:{port}")
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
