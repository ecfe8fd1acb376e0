/*
 * Rounded, translucent panel that shows one bold line of text, which callers replace through
 * setText.
 */
package net.k773.modules.flappybird;

import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class ScoreLabel extends Pane
{
  /**
   * Package-private so that GameOverLabel can move the text.
   */
  Text status = new Text("Score: 0");

  public ScoreLabel(double w, double h)
  {
    setPrefHeight(80);
    setPrefWidth(300);
    // With a width of 300, w minus 320 leaves a 20-pixel margin on the right.
    setTranslateX(w - 320);
    setTranslateY(20);
    setStyle("-fx-background-color: #CCC;-fx-background-radius:20px");
    setOpacity(0.8);

    // Text is positioned by its baseline, so 48 places it roughly in the middle of the 80-high
    // panel.
    status.setTranslateY(48);
    status.setTranslateX(100);

    getChildren().addAll(status);
    status.setFont(Font.font(Font.getDefault().getName(), FontWeight.BOLD, 22));
    status.setFill(new Color(0, 0, 0, 1));
  }

  public void setText(String text)
  {
    status.setText(text);
  }
}
