/*
 * Rounded, translucent 200-by-70 panel at a given position that shows a bold blue line of text,
 * which callers replace through setText.
 */
package net.k773.modules.flappybird;

import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class StatusUpdater extends Pane
{
  Text status = new Text("Score: 0");

  public StatusUpdater(double x, double y)
  {
    setTranslateX(x);
    setTranslateY(y);
    setStyle("-fx-background-color: #CCC;-fx-background-radius:20px");
    setPrefHeight(70);
    setPrefWidth(200);
    setOpacity(0.8);

    // Text is positioned by its baseline, so y 30 keeps the line in the upper part of the 70-high
    // panel.
    status.setTranslateY(30);
    status.setTranslateX(20);

    getChildren().addAll(status);
    status.setFont(Font.font(Font.getDefault().getName(), FontWeight.BOLD, 17));
    // Color components are fractions from 0 to 1, and the last one is full opacity.
    status.setFill(new Color(0.4196078431372549, 0.6352941176470588, 0.9882352941176471, 1));
  }

  public void setText(String s)
  {
    status.setText(s);
  }
}
