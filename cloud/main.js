// Deletes the Movie record of a signed-out user: the first one with this api id and name and no
// userId.
Parse.Cloud.define('deleteMovie', async (request) => {
  const query = new Parse.Query('Movie');
  query.equalTo('apiId', request.params.api);
  query.equalTo('movieName', request.params.name);
  query.doesNotExist('userId');
  const movie = await query.first({ useMasterKey: true });
  if (movie) {
    await movie.destroy({ useMasterKey: true });
  }
  return movie ? 'deleted' : 'not found';
});
