// Shows the child named in the section page's query (?child_nid=...&child_name=...).
document.getElementById('child').textContent = new URLSearchParams(location.search).get('child_name') || '';
