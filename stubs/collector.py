#!/usr/bin/env python3
"""Stand-in for the SIMET geolocation collector, which can't be reached from here.

It serves POST /geolocation/collector/measure as the app's GeolocationCollectorService calls it:
an "apikey" header and a GeolocationCollection as JSON. It keeps each collection that it accepts
in memory and answers with how many geolocations it stored; a request without the header gets
401 and a body that is not such a collection gets 400. GET on the same path lists what it kept.

    python3 stubs/collector.py [PORT]    (default 8080; 0 picks a free port)
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PATH = "/geolocation/collector/measure"
GEOLOCATION_FIELDS = {"id": str, "latitude": (int, float), "longitude": (int, float),
                      "accuracy": (int, float), "timestamp": int}
received = []


def is_collection(body):
    return (isinstance(body, dict)
            and isinstance(body.get("agent-id"), str)
            and isinstance(body.get("geolocation-domain"), str)
            and "user-id" in body
            and isinstance(body.get("geolocations"), list)
            and all(isinstance(g, dict) and all(isinstance(g.get(k), t) for k, t in GEOLOCATION_FIELDS.items())
                    for g in body["geolocations"]))


class Collector(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path != PATH:
            return self.answer(404, {"error": "not found"})
        self.answer(200, received)

    def do_POST(self):
        if self.path != PATH:
            return self.answer(404, {"error": "not found"})
        apikey = self.headers.get("apikey")
        if not apikey:
            return self.answer(401, {"error": "missing apikey header"})
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        except ValueError:
            body = None
        if not is_collection(body):
            return self.answer(400, {"error": "not a geolocation collection"})
        received.append({"apikey": apikey, "collection": body})
        self.answer(200, {"stored": len(body["geolocations"]),
                          "total": sum(len(r["collection"]["geolocations"]) for r in received)})


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Collector)
    print(f"collector listening on http://127.0.0.1:{server.server_port}/", flush=True)
    server.serve_forever()
