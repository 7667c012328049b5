document.documentElement.className += " app-ready";
