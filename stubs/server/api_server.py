# Stand-in for the app's own web API, which can't be had here. It answers every URL that
# parsing/WebFunctions builds (one Globals field + path segments) with the JSON that
# parsing/ParsingFunctions reads, worked out from data.json and from what the app sends.
# State (claims, favourites, subscribers, error reports) lives in memory for the process.
# It also serves the images the JSON points at: plain solid-colour PNGs made here.
#
# Start: python3 stubs/server/api_server.py [port]   (default 8642, binds 127.0.0.1)

import datetime
import json
import math
import os
import re
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
	DATA = json.load(f)

CATS = {c["id"]: c for c in DATA["categories"]}
VENUES = {v["venue_id"]: v for v in DATA["venues"]}
VOUCHERS = {v["id"]: v for v in DATA["vouchers"]}
DAYS = ["mon", "tue", "wed", "thu", "fri", "sat", "sun"]

LOCK = threading.Lock()
ctx = threading.local()  # ctx.base: "http://host:port" of the current request, for image URLs
uses = {v["id"]: v["used"] for v in DATA["vouchers"]}  # voucher id -> times used
claims = {}  # (voucher id, device id) -> time of that device's last claim
favourites = {}  # device id -> [venue ids]
subscribers = {}  # device id -> subscriber record
reports = []  # error reports received

# The string keys parseNearByModel reads (bar the per-day times), with the value for a venue
# whose data gives none.
VENUE_DEFAULTS = dict.fromkeys((
	"venue_id venue_name venue_type venue_address venue_address2 venue_address3 venue_address4 "
	"venue_postal_code venue_telephone venue_fax vouchers_available voucher_limit venues_description "
	"venues_website_url venues_facebook_url venues_twitter_url venue_category_id distance voucher_count "
	"is_open promotion_count sub_categories opening_hours_note event_date is_favorite event_count "
	"related_venues_count opening_hours_label opening_hours_label2 sharing_link sharing_text "
	"event_venue_name hoh_note event_date_title organizer_of_count event_organizer organiser_name "
	"organiser_address_1 organiser_address_2 organiser_address_3 organiser_website_url "
	"custom_venue_name organiser_venue_id").split(), "")
VENUE_DEFAULTS.update(latitude="0", longitude="0", twentyfour_hours="0", display_hours="1",
	venue_is_event="0", event_venue_id="0", event_permanently_linked="0")

CATEGORY_IMAGES = ("large_image large_image_resized default_image disclosure_icon verified_icon voucher_icon "
	"use_voucher_now_button voucher_redeemed_button voucher_redeemed_barcode_image category_dot_icon "
	"address_icon calendar_icon closed_hour_icon opening_hour_icon related_business_icon").split()


# ---------------------------------------------------------------------------------------------
# helpers
# ---------------------------------------------------------------------------------------------

def img(name):
	"""URL of a placeholder image served by this server, or "" for no image."""
	return "%s/images/%s.png" % (ctx.base, name) if name else ""


def today():
	return datetime.date.today()


def position(lat, lng):
	try:
		here = (float(lat), float(lng))
	except ValueError:
		return None
	return None if here == (0.0, 0.0) else here


def distance_km(here, v):
	if here is None or (v["latitude"], v["longitude"]) == ("0", "0"):
		return None
	la1, lo1, la2, lo2 = map(math.radians, (here[0], here[1], float(v["latitude"]), float(v["longitude"])))
	a = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
	return 6371.0 * 2 * math.asin(math.sqrt(a))


def format_distance(km):
	if km is None:
		return ""
	return "%d m" % round(km * 1000) if km < 1 else "%.1f km" % km


def event_dates(v):
	"""Dates of an event (the data counts them in days from today), none for a venue."""
	return [today() + datetime.timedelta(days=d) for d in v.get("event_days", [])]


def hours_state(v, now):
	"""(is_open, opening_hours_label) for the venue at this moment."""
	if v.get("twentyfour_hours") == "1":
		return "OPEN", "Open 24 hours"
	hours = v.get("hours")
	if not hours:
		return "", ""
	day = hours.get(DAYS[now.weekday()], "Closed")
	if day == "Closed":
		return "CLOSED", "Closed today"
	start, end = day
	t = now.strftime("%H:%M")
	is_open = start <= t < end if start < end else (t >= start or t < end)
	return ("OPEN" if is_open else "CLOSED"), "Today: %s - %s" % (start, end)


def current(x):
	"""A voucher or promotion within its dates."""
	return x["start_date"] <= today().isoformat() <= x["end_date"]


def shown(v):
	"""A voucher on show now: displayed and within its dates."""
	return v["display"] == "1" and current(v)


def remaining(v):
	return max(0, v["stock"] - uses[v["id"]])


def voucher_category(v):
	return VENUES[v["venue_id"]]["venue_category_id"]


def opening_days(v):
	if v["days"] == "1111111":
		return "Every day"
	return ", ".join(d.capitalize() for d, on in zip(DAYS, v["days"]) if on == "1")


def voucher_active(v, now):
	"""Usable at this moment: within its dates, on one of its days and, if limited, its hours."""
	if not shown(v) or v["days"][now.weekday()] != "1":
		return False
	return not v["start_time"] or v["start_time"] <= now.strftime("%H:%M") < v["end_time"]


def claimed_now(v, device, now):
	"""Time of this device's claim that still counts: one-time (4) and limited (5) vouchers
	count for ever, the others are one per day."""
	t = claims.get((v["id"], device))
	if t and (v["type"] in ("4", "5") or t.date() == now.date()):
		return t
	return None


def dmy(iso):
	return datetime.date.fromisoformat(iso).strftime("%d/%m/%Y")


# ---------------------------------------------------------------------------------------------
# JSON shapes
# ---------------------------------------------------------------------------------------------

def promotion_json(p):
	venue = VENUES.get(p.get("venue_id", ""))
	voucher = VOUCHERS.get(p.get("pick_week_voucher_id", ""))
	o = {k: p.get(k, "") for k in ("id", "name", "description", "sort_order", "start_date", "end_date",
		"created_at", "linked_to", "android_url", "promotion_type", "venue_id", "pick_week_voucher_id")}
	o.update(banner_image_name=img(p["banner"]),
		venue_name=venue["venue_name"] if venue else "",
		venue_category_id=venue["venue_category_id"] if venue else "",
		voucher_category_id=voucher_category(voucher) if voucher else "")
	details = [img(n) for n in p.get("detail_images", [])] + [""] * 9
	o["detail_image_name"] = details[0]
	for i in range(1, 9):
		o["detail_image_name_%d" % i] = details[i]
	o["promotion_venues"] = [{"venue_id": i, "category_id": VENUES[i]["venue_category_id"],
		"venue_name": VENUES[i]["venue_name"]} for i in p.get("venue_ids", [])]
	return o


def current_promotions():
	return sorted(filter(current, DATA["promotions"]), key=lambda p: int(p["sort_order"]))


def venue_json(v, km, device, date=None):
	o = dict(VENUE_DEFAULTS)
	o.update((k, val) for k, val in v.items() if k in o)
	vid, now = v["venue_id"], datetime.datetime.now()
	subs = {s["id"]: s["name"] for s in CATS[v["venue_category_id"]]["sub_categories"]}
	o["sub_categories"] = ", ".join(subs[s] for s in v.get("subs", []))
	o["distance"] = format_distance(km)
	for day in DAYS:
		h = "Open 24 hours" if o["twentyfour_hours"] == "1" else v.get("hours", {}).get(day, "")
		o[day + "_start_time"], o[day + "_end_time"] = (h, "") if isinstance(h, str) else h
	o["is_open"], o["opening_hours_label"] = hours_state(v, now)
	vouchers = [x for x in DATA["vouchers"] if x["venue_id"] == vid and shown(x)]
	o["voucher_count"] = str(len(vouchers))
	o["vouchers_available"] = "1" if any(remaining(x) for x in vouchers) else "0"
	o["voucher_limit"] = str(sum(remaining(x) for x in vouchers))
	promos = [p for p in current_promotions() if p.get("venue_id") == vid or vid in p.get("venue_ids", [])]
	o["promotion_count"] = str(len(promos))
	o["promotions"] = [promotion_json(p) for p in promos]
	events = [e for e in DATA["venues"] if e.get("event_days")]
	o["event_count"] = str(sum(e.get("event_venue_id") == vid for e in events))
	o["organizer_of_count"] = str(sum(e.get("event_organizer") == "VENUE" and e.get("organiser_venue_id") == vid
		for e in events))
	o["related_venues_count"] = str(len(v.get("related", [])))
	o["is_favorite"] = "1" if vid in favourites.get(device, []) else "0"
	if o["event_venue_id"] in VENUES:
		o["event_venue_name"] = VENUES[o["event_venue_id"]]["venue_name"]
	if o["event_organizer"] == "VENUE":
		o["organiser_name"] = VENUES[o["organiser_venue_id"]]["venue_name"]
	date = date or (event_dates(v) or [None])[0]
	if date:
		o["event_date"] = date.strftime("%a %d %b %Y") + ", " + v["event_time"]
	if not o["sharing_text"]:
		o["sharing_text"] = "Check out " + v["venue_name"]
	o["images"] = [{"image_name": img(n)} for n in v.get("images", [])]
	o["facilities"] = [{"attribute_name": a, "image_name": img(n)} for a, n in v.get("facilities", [])]
	o["memberships"] = [{"attribute_name": a, "image_name": img(n)} for a, n in v.get("memberships", [])]
	return o


def venue_page(venues, tail):
	"""One page of venues. tail: sub_categories, location, when, lat, lng, device, start, count.
	Filters by sub-category ids and event dates ("0" = any), nearest first (events by date
	first), then pages by start/count."""
	sub, _location, when, lat, lng, device = tail[:6]
	start = int(tail[6]) if len(tail) > 6 and tail[6] else 0
	count = int(tail[7]) if len(tail) > 7 and tail[7] else 20
	subs = set(sub.split(",")) - {"0", ""}
	dates = set(when.split(",")) - {"0", ""}
	here = position(lat, lng)
	rows = []
	for v in venues:
		if subs and not subs & set(v.get("subs", [])):
			continue
		days = [d for d in event_dates(v) if not dates or d.isoformat() in dates]
		if dates and not days:
			continue
		rows.append((days[0] if days else datetime.date.min, distance_km(here, v), v))
	rows.sort(key=lambda r: (r[0], r[1] or 0.0, r[2]["venue_name"]))
	return [venue_json(v, km, device, d if d != datetime.date.min else None) for d, km, v in rows[start:start + count]]


def voucher_list_json(v):
	venue = VENUES[v["venue_id"]]
	return {"voucher_id": v["id"], "voucher_name": v["name"], "end_date": dmy(v["end_date"]),
		"voucher_type": v["type"], "availability": opening_days(v), "display": v["display"],
		"venue_name": venue["venue_name"], "venue_category_id": venue["venue_category_id"],
		"venue_id": v["venue_id"], "thumbnail_image": img(v["thumbnail"]),
		"remaining_vouchers": str(remaining(v)), "participating_venues": venue["venue_name"]}


def subscriber_json(device):
	s = subscribers.get(device)
	if s is None:  # unknown device: is_active "2" tells the app to drop its stored registration
		return {"id": "", "name": "", "email_address": "", "age": "", "gender": "", "is_active": "2"}
	return dict(s)


# ---------------------------------------------------------------------------------------------
# endpoints: each takes the unquoted path segments after its name
# ---------------------------------------------------------------------------------------------

def global_settings(args):
	s = DATA["settings"]
	o = {k: val for k, val in s.items() if isinstance(val, str)}
	o.update(tip_button=img(s["tip_button"]), pick_voucher_filter_icon=img(s["pick_voucher_filter_icon"]))
	o["tips"] = [{"image_name": img(n)} for n in s["tips"]]
	o["promotion_count"] = str(len(current_promotions()))
	on_show = [v for v in DATA["vouchers"] if shown(v)]
	o["pick_of_week_voucher_count"] = str(sum(v["pick_of_week"] for v in on_show))
	dates = {}
	for i in range(7):
		d = today() + datetime.timedelta(days=i)
		dates["date_%d_name" % (i + 1)] = ["Today", "Tomorrow"][i] if i < 2 else d.strftime("%A %d %B")
		dates["date_%d_value" % (i + 1)] = d.isoformat()
	o["filter_dates"] = dates
	o["more_contents"] = DATA["more_contents"]
	o["categories"] = []
	for c in sorted(DATA["categories"], key=lambda c: int(c["sort_order"])):
		cid = c["id"]
		cat = {k: c[k] for k in ("id", "name", "is_event", "rgb", "rgb_title", "show_in_voucher_filter", "sort_order")}
		cat.update(("rgb"[i], str(int(c["rgb"][1 + 2 * i:3 + 2 * i], 16))) for i in range(3))
		cat.update((k, img("cat%s_%s" % (cid, k))) for k in CATEGORY_IMAGES)
		cat.update(is_linked_screen=c.get("is_linked_screen", "0"), linked_to=c.get("linked_to", ""),
			linked_to_param=c.get("linked_to_param", ""))
		cat["voucher_count"] = str(sum(voucher_category(v) == cid for v in on_show))
		cat["venue_count"] = str(sum(v["venue_category_id"] == cid for v in DATA["venues"]))
		cat["sub_categories"] = [{"id": s["id"], "name": s["name"], "category_id": cid,
			"venue_count": str(sum(s["id"] in v.get("subs", []) for v in DATA["venues"]))}
			for s in c["sub_categories"]]
		o["categories"].append(cat)
	return o


def promotion(args):
	return [promotion_json(p) for p in current_promotions()]


def more(args):
	return [{"id": m["id"], "name": m["name"], "description": m["description"], "sub_categories": [
		{"id": s["id"], "more_category_id": m["id"], "name": s["name"], "description": s["description"],
		 "android_link": s["android_link"], "images": [{"image_name": img(n)} for n in s["images"]]}
		for s in m["sub_categories"]]} for m in DATA["more"]]


def vouchers(args):
	"""vouchers/<category ids, "0" all, "-1" pick of the week>/<device>/<type, "0" all>"""
	cats = set(args[0].split(","))
	types = set(args[2].split(",")) - {"0", ""} if len(args) > 2 else set()
	out = []
	for v in DATA["vouchers"]:
		if not current(v):
			continue
		if "0" in cats or voucher_category(v) in cats or ("-1" in cats and v["pick_of_week"]):
			if not types or v["type"] in types:
				out.append(voucher_list_json(v))
	return out


def venue_vouchers(args):
	return [voucher_list_json(v) for v in DATA["vouchers"] if v["venue_id"] == args[0] and current(v)]


def vouchers_detail(args):
	v, device = VOUCHERS.get(args[0]), args[1]
	if v is None:
		return {"message": "Voucher not found"}, 404
	now = datetime.datetime.now()
	venue = VENUES[v["venue_id"]]
	claim = claimed_now(v, device, now)
	sectogo = max(0, int(v["expiry_minutes"] * 60 - (now - claim).total_seconds())) if claim else 0
	# a limited voucher with none left reads as claimed (the app shows it as no longer available)
	claimed = claim is not None or (v["type"] == "5" and remaining(v) == 0)
	o = {"id": v["id"], "name": v["name"], "description": v["description"], "code": v["code"], "type": v["type"],
		"user_id": subscribers.get(device, {}).get("id", "0"), "start_date": dmy(v["start_date"]),
		"end_date": dmy(v["end_date"]), "is_active": "1", "image_name": img(v["thumbnail"]),
		"time_limit": "1" if v["start_time"] else "0", "start_time": v["start_time"], "end_time": v["end_time"],
		"terms": v["terms"], "use_count": str(uses[v["id"]]), "voucher_expiry_minutes": str(v["expiry_minutes"]),
		"created_at": v["created_at"], "voucher_claimed": "1" if claimed else "0", "sectogo": str(sectogo),
		"voucher_active": "1" if voucher_active(v, now) else "0", "opening_days": opening_days(v),
		"voucher_deleted": "0", "description_title": venue["venue_name"], "venue_id": v["venue_id"],
		"venue_category_id": venue["venue_category_id"], "sharing_text": v.get("sharing_text", ""),
		"sharing_link": v.get("sharing_link", ""), "thumbnail_image": img(v["thumbnail"]),
		"barcode_image": img(v.get("barcode")), "profile_image": img(v.get("profile")),
		"redeem_limit": str(v["stock"]), "remaining_vouchers": str(remaining(v)),
		"participating_venues": venue["venue_name"]}
	o.update(zip(DAYS, v["days"]))
	return o


def use_voucher_now(args):
	v, device = VOUCHERS.get(args[0]), args[1]
	now = datetime.datetime.now()
	if v is None or not shown(v):
		return {"message": "Voucher not found"}
	if claimed_now(v, device, now):
		return {"message": "You have already used this voucher"}
	if remaining(v) == 0:
		return {"message": "Sorry, there are no vouchers left"}
	if not voucher_active(v, now):
		return {"message": "This voucher can't be used at this time"}
	claims[(v["id"], device)] = now
	uses[v["id"]] += 1
	return {"message": "ok"}


def nearby(args):
	cat = args[0]
	return venue_page([v for v in DATA["venues"] if cat in ("0", "") or v["venue_category_id"] == cat], args[1:])


def search(args):
	"""search/<text>/... : the text may hold "/", so the 8 fixed segments are taken from the end."""
	text, tail = "/".join(args[:-8]).strip().lower(), args[-8:]
	if not text:
		return []
	return venue_page([v for v in DATA["venues"] if text in v["venue_name"].lower()
		or text in re.sub(r"<[^>]*>", "", v.get("venues_description", "")).lower()], tail)


def venue_event(args):
	return venue_page([e for e in DATA["venues"] if e.get("event_days") and e.get("event_venue_id") == args[0]], args[1:])


def related_venues(args):
	return venue_page([VENUES[i] for i in VENUES.get(args[0], {}).get("related", [])], args[1:])


def organizer_of(args):
	return venue_page([e for e in DATA["venues"] if e.get("event_days") and e.get("event_organizer") == "VENUE"
		and e.get("organiser_venue_id") == args[0]], args[1:])


def single_venue(args):
	v = VENUES.get(args[0])
	if v is None:
		return {"msg": "Venue not found"}, 404
	return venue_json(v, distance_km(position(args[4], args[5]), v), args[6])


def add_favourite(args):
	venue_id, device = args[0], args[1]
	if venue_id not in VENUES:
		return {"msg": "Venue not found"}
	favs = favourites.setdefault(device, [])
	if venue_id in favs:
		return {"msg": "Already in favourites"}
	favs.append(venue_id)
	return {"msg": "Successfully added to favourites"}


def favourites_list(args):
	"""favouritesList/0/0/0/0/<lat>/<lng>/<device>/<start>/<count>"""
	return venue_page([VENUES[i] for i in favourites.get(args[6], [])], args[1:])


def remove_favourite(args):
	venue_id, device = args[0], args[1]
	if venue_id not in favourites.get(device, []):
		return {"msg": "Not in favourites"}
	favourites[device].remove(venue_id)
	return {"msg": "Successfully removed from favourites"}


def user_info(args):
	"""<name>/<email>/<age>/<gender>/<device>; the name may hold "/"."""
	name, (email, age, gender, device) = "/".join(args[:-4]).strip(), args[-4:]
	ok = name and re.match(r"^[\w.-]+@([\w-]+\.)+[A-Za-z]{2,}$", email) and device
	return ok, {"name": name, "email_address": email, "age": age, "gender": gender}, device


def reg(args):
	ok, info, device = user_info(args)
	if not ok:
		return {"udid": "", "message": "Please give a name and a valid email"}
	known = device in subscribers
	info.update(id=subscribers[device]["id"] if known else str(len(subscribers) + 1), is_active="1")
	subscribers[device] = info
	return {"udid": device, "message": "Your details have been updated" if known else "Thank you for registering"}


def reg_edit(args):
	ok, info, device = user_info(args)
	if device not in subscribers:
		return {"message": "This device is not registered"}
	if not ok:
		return {"message": "Please give a name and a valid email"}
	subscribers[device].update(info)
	return {"message": "Your details have been updated"}


def reg_subscriber_info(args):
	return subscriber_json(args[0])


def report_error(args):
	"""reportError/<venue id>/<device>/<description, which may hold "/">"""
	venue_id, device, text = args[0], args[1], "/".join(args[2:]).strip()
	if venue_id not in VENUES:
		return {"msg": "Venue not found"}
	if not text:
		return {"msg": "Please describe the error"}
	reports.append({"venue_id": venue_id, "device": device, "text": text,
		"time": datetime.datetime.now().isoformat(timespec="seconds")})
	return {"msg": "Thank you. Your report on %s has been sent." % VENUES[venue_id]["venue_name"]}


ROUTES = {"globalSettings": global_settings, "promotion": promotion, "more": more, "vouchers": vouchers,
	"venueVouchers": venue_vouchers, "vouchersDetail": vouchers_detail, "useVoucherNow": use_voucher_now,
	"nearby": nearby, "search": search, "venueEvent": venue_event, "relatedVenues": related_venues,
	"organizerOf": organizer_of, "singleVenue": single_venue, "addFavourite": add_favourite,
	"favouritesList": favourites_list, "removeFavorite": remove_favourite, "reg": reg, "regEdit": reg_edit,
	"regSubscriberInfo": reg_subscriber_info, "reportError": report_error}


# ---------------------------------------------------------------------------------------------
# placeholder images: one solid colour per name, sized by what the name is for
# ---------------------------------------------------------------------------------------------

PALETTE = [(0x2E, 0x86, 0xC1), (0xCA, 0x6F, 0x1E), (0x28, 0xB4, 0x63), (0x88, 0x4E, 0xA0),
	(0xC0, 0x39, 0x2B), (0x17, 0xA5, 0x89), (0xD4, 0xAC, 0x0D), (0x5D, 0x6D, 0x7E)]
SIZES = [("button", (240, 60)), ("barcode", (240, 80)), ("tip_", (320, 480)), ("large", (320, 180)),
	("banner", (320, 160)), ("photo", (320, 200)), ("profile", (320, 200)), ("detail", (320, 200)),
	("default_image", (320, 200)), ("image_", (320, 200))]
png_cache = {}


def colour(name):
	if "redeemed" in name:
		return (0x95, 0xA5, 0xA6)
	m = re.match(r"cat(\d+)_", name)
	if m and m.group(1) in CATS:
		rgb = CATS[m.group(1)]["rgb"]
		return tuple(int(rgb[i:i + 2], 16) for i in (1, 3, 5))
	return PALETTE[zlib.crc32(name.encode()) % len(PALETTE)]


def png(name):
	if name not in png_cache:
		w, h = next((size for key, size in SIZES if key in name), (48, 48))
		raw = (b"\x00" + bytes(colour(name)) * w) * h

		def chunk(kind, body):
			return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))

		png_cache[name] = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
	return png_cache[name]


# ---------------------------------------------------------------------------------------------
# HTTP
# ---------------------------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):

	def do_GET(self):
		host, port = self.server.server_address[:2]
		ctx.base = "http://" + (self.headers.get("Host") or "%s:%d" % (host, port))
		# the app percent-encodes its free text, so each segment is unquoted after the split
		segments = [unquote(s) for s in self.path.split("#")[0].lstrip("/").split("/")]
		name, args = segments[0], segments[1:]
		if name == "images" and len(args) == 1 and args[0].endswith(".png"):
			return self.reply(200, png(args[0][:-4]), "image/png")
		route = ROUTES.get(name)
		if route is None:
			return self.reply(404, {"msg": "Not found"})
		try:
			with LOCK:
				result = route(args)
		except (IndexError, KeyError, ValueError):
			return self.reply(400, {"msg": "Bad request"})
		status, body = (result[1], result[0]) if isinstance(result, tuple) else (200, result)
		self.reply(status, body)

	def reply(self, status, body, kind="application/json; charset=utf-8"):
		data = body if isinstance(body, bytes) else json.dumps(body).encode("ascii")
		self.send_response(status)
		self.send_header("Content-Type", kind)
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def log_message(self, format, *args):
		pass


def main():
	port = int(sys.argv[1]) if len(sys.argv) > 1 else 8642
	server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
	server.daemon_threads = True
	print("API server stand-in on http://127.0.0.1:%d/" % port, file=sys.stderr, flush=True)
	try:
		server.serve_forever()
	except KeyboardInterrupt:
		pass
	server.server_close()


if __name__ == "__main__":
	main()
