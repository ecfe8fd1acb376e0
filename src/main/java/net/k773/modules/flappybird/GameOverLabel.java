/*
 * A 400-wide ScoreLabel centred in a w-by-h area, with its text raised.
 */
package net.k773.modules.flappybird;

class GameOverLabel extends ScoreLabel
{
  public GameOverLabel(double w, double h)
  {
    super(w, h);
    setPrefWidth(400);
    setTranslateX(w / 2 - 200);
    setTranslateY(h / 2 - 40);

    status.setTranslateY(34);
    status.setTranslateX(100);
  }
}
