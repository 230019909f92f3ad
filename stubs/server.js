// Stand-in for MovieList's servers, on this machine. /parse is the real parse-server on PostgreSQL
// with the project's cloud/main.js. TMDB, Rotten Tomatoes and the poster hosts can't be had here:
// the app reaches them through this server as its HTTP proxy (the JVM's http.proxyHost and
// http.proxyPort), and they are answered from catalogue.json and one placeholder image.
const fs = require('fs');
const http = require('http');
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');

const PORT = process.env.PORT || 1337;
const PAGE_SIZE = 3;
const catalogue = require('./catalogue.json').movies;
const poster = fs.readFileSync(path.join(__dirname, 'poster.png'));

function send(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}

function brief(movie) {
  return { id: movie.id, title: movie.title, release_date: movie.release_date,
    poster_path: '/' + movie.id + '.png', backdrop_path: '/' + movie.id + '-backdrop.png' };
}

function theMovieDB(url, res) {
  const query = url.searchParams;
  const found = /^\/3\/movie\/(\d+)$/.exec(url.pathname);
  if (url.pathname === '/3/search/movie') {
    const words = (query.get('query') || '').toLowerCase();
    return send(res, 200, { page: 1, results: catalogue.filter((m) => m.title.toLowerCase().includes(words)).map(brief) });
  }
  if (url.pathname === '/3/movie/popular') {
    const page = Number(query.get('page')) || 1;
    return send(res, 200, { page, results: catalogue.slice((page - 1) * PAGE_SIZE, page * PAGE_SIZE).map(brief) });
  }
  const movie = found && catalogue.find((m) => m.id === Number(found[1]));
  if (movie) {
    return send(res, 200, { ...brief(movie), imdb_id: movie.imdb_id, overview: movie.overview, tagline: movie.tagline,
      status: movie.status, trailers: { youtube: [{ source: movie.youtube }] } });
  }
  send(res, 404, { status_code: 34, status_message: 'The resource you requested could not be found.' });
}

function rottenTomatoes(url, res) {
  const movie = catalogue.find((m) => m.imdb_id === 'tt' + url.searchParams.get('id'));
  if (!movie) return send(res, 404, { error: 'Could not find a movie with the specified id' });
  send(res, 200, { id: movie.id, title: movie.title, ratings: { critics_score: movie.critics_score } });
}

async function main() {
  const parse = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://movielist:movielist@localhost:5432/movielist',
    appId: 'movielist',
    clientKey: 'movielist-client',
    masterKey: 'movielist-master',
    serverURL: `http://localhost:${PORT}/parse`,
    cloud: path.join(__dirname, '..', 'cloud', 'main.js'),
    allowClientClassCreation: true,
    logsFolder: null,
  });
  await parse.start();
  const app = express();
  app.use('/parse', parse.app);
  http.createServer((req, res) => {
    // A proxied request names its whole URL.
    if (!req.url.startsWith('http://')) return app(req, res);
    const url = new URL(req.url);
    if (url.host === 'api.themoviedb.org') return theMovieDB(url, res);
    if (url.host === 'api.rottentomatoes.com') return rottenTomatoes(url, res);
    res.writeHead(200, { 'Content-Type': 'image/png' });
    res.end(poster);
  }).listen(PORT, () => console.log(`stand-ins listening on ${PORT}`));
}

main();
