// Shared script of the sample menu pages (stand-in server content). Pages call window.myjavascript.
var D = {1: ["Kung Pao Chicken", 28], 2: ["Mapo Tofu", 18], 3: ["Cucumber Salad", 12], 4: ["Jasmine Tea", 8]};
function $(id) { return document.getElementById(id); }
function ChangeCss(size) { document.body.style.fontSize = (parseInt(size) >= 1000 ? 22 : 16) + "px"; }
function num() { var m = location.pathname.match(/_(\d+)\.html$/); return m ? +m[1] : 0; }
function swipeleft() { location.href = "foodview_" + (num() % 3 + 1) + ".html"; }
function swiperight() { var n = num(); location.href = "foodview_" + (n < 2 ? 3 : n - 1) + ".html"; }
function FanYeLeft() { location.href = "GoodInfo_" + (num() % 4 + 1) + ".html"; }
function FanYeRight() { var n = num(); location.href = "GoodInfo_" + (n < 2 ? 4 : n - 1) + ".html"; }
function send(n, count, taste, request) {
  window.myjavascript.orderFood(JSON.stringify({count: count, taste: taste, request: request, name: D[n][0], price: D[n][1], page: "" + n}));
}
// category pages: P = the dish numbers listed on the page
function order(n) { send(n, 1, "", ""); }
function info(i) { window.myjavascript.showFoodInfo(P.map(function (n) { return "web/GoodInfo_" + n + ".html"; }).join(","), i); }
// dish pages: count, taste and request fields, prefilled when editing an ordered dish
function orderForm(n) { send(n, +$("sl").value, $("kw").value, $("tsyq").value); }
function q(k) { var m = location.search.match(new RegExp("[?&]" + k + "=([^&]*)")); return m ? decodeURIComponent(m[1].replace(/\+/g, " ")) : ""; }
window.onload = function () {
  if (q("action") == "editor" && $("sl")) { $("sl").value = q("sl") || 1; $("kw").value = q("kw"); $("tsyq").value = q("tsyq"); }
};
